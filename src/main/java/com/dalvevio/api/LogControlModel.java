/*
 * Empty LitePal model: it extends DataSupport for persistence and is Serializable.
 */
package com.dalvevio.api;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LogControlModel extends DataSupport implements Serializable {
}
