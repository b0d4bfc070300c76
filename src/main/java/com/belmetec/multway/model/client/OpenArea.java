package com.belmetec.multway.model.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belmetec.multway.model.ClientModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 *
 * <p>描述 (实体):地区信息模型</p>
 */
public class OpenArea extends ClientModel {

    /**
     * A boxed Long, so id reads null when unset. level, an int, reads 0 instead.
     */
    private Long   id;
    /**
     * 地区名称
     */
    private String name;
    /**
     * 地区编码
     */
    private String code;
    /**
     * 地区父编码
     */
    @XStreamAlias("pcode")
    private String pCode = "";

    /**
     * 模式
     */
    private String mode = "area";

    /**
     * 级别
     */
    private int level = 0;
    
    /**
     * Keeps the field defaults: pCode "", mode "area", level 0.
     */
    public OpenArea() {
		
	}
    
    /**
     * Overwrites pCode and mode with the arguments, so null arguments replace the "" and "area"
     * defaults. level stays 0.
     */
    public OpenArea(Long id, String name, String code, String pCode, String mode) {
		super();
		this.id = id;
		this.name = name;
		this.code = code;
		this.pCode = pCode;
		this.mode = mode;
	}

	/**
     * @return the 地区编码
     */
    public String getCode() {
        return code;
    }

    /** @return the id 地区id*/

    public Long getId() {
        return id;
    }

    /** @return the 级别*/

    public int getLevel() {
        return level;
    }

    /** @return the 模式*/

    public String getMode() {
        return mode;
    }

    /**
     * @return the 地区名称
     */
    public String getName() {
        return name;
    }

    /** @return the 地区父编码*/

    public String getPCode() {
        return pCode;
    }

    /**
     * @param code the 地区编码 to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /** @param id id to set*/

    public void setId(Long id) {
        this.id = id;
    }

    /** @param level level to set*/

    public void setLevel(int level) {
        this.level = level;
    }

    /** @param mode mode to set*/

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @param name the 地区名称 to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /** @param pCode pCode to set*/
    @JsonProperty("pcode")
    public void setPCode(String pCode) {
        // Jackson maps the "pcode" key through the annotation on this setter. XStream uses the
        // field alias of the same name.
        this.pCode = pCode;
    }

}
