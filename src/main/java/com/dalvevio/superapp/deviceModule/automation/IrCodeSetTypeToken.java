/*
 * Gson type token for a BaseIRCodeResultBean holding an OgeInfraredCodeSet, which keeps the
 * generic argument.
 */
package com.dalvevio.superapp.deviceModule.automation;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.model.OgeInfraredCodeSet;

class IrCodeSetTypeToken extends TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>> {
}
