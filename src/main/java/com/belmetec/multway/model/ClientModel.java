/*
 * Empty Serializable root that BaseReq and BaseResp extend, which makes their subclasses
 * Java-serializable.
 */
package com.belmetec.multway.model;

import java.io.Serializable;

public class ClientModel implements Serializable {

}
