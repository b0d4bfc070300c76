package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 用户资料（登录、渠道用户）
 */
public class OpenUser extends ClientModel {
}
