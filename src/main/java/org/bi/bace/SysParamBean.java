/*
 * Holds one system parameter row: a code, its value, an in-use marker, a use type and a
 * description. Each is a string with plain accessors and no checks.
 */
package org.bi.bace;

public class SysParamBean {
	private String paramCode    = null;
	private String paramValue   = null;
	/**
	 * A String rather than a boolean, so whatever marker the caller stores is kept unchanged. The
	 * null initializers here equal the language default.
	 */
	private String isUse        = null;
	private String paramUseType = null;
	private String paramDesc    = null;
	
	public String getParamCode() {
		return paramCode;
	}
	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}
	public String getParamValue() {
		return paramValue;
	}
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
	public String getIsUse() {
		return isUse;
	}
	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}
	public String getParamDesc() {
		return paramDesc;
	}
	public void setParamDesc(String paramDesc) {
		this.paramDesc = paramDesc;
	}
	public String getParamUseType() {
		return paramUseType;
	}
	public void setParamUseType(String paramUseType) {
		this.paramUseType = paramUseType;
	}
	@Override
	public String toString() {
		return "SysParamBean [paramCode=" + paramCode + ", paramValue="
				+ paramValue + ", isUse=" + isUse + ", paramUseType="
				+ paramUseType + ", paramDesc=" + paramDesc + "]";
	}
	
}
