package com.dalvevio.data.model;

/**
 * A task (DO step) of an automation: device, branch, action and delay, as in OgeCommonTaskModel.
 * Tasks added on the phone carry a negative taskID until the server gives them one.
 */
public class OgeAutomationTaskModel extends OgeCommonTaskModel {
}
