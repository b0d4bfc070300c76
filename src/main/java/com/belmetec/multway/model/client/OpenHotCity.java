package com.belmetec.multway.model.client;

import com.belmetec.multway.model.ClientModel;

/**
 * 热门城市
 */
public class OpenHotCity extends ClientModel {
}
