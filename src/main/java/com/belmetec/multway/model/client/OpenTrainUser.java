package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 下单时的 12306 账户
 */
public class OpenTrainUser extends ClientModel {
}
