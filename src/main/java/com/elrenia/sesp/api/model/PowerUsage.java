/*
 * Holds one usage record as a plain bean with one getter and setter per field. Identifiers, the
 * year-month and the readings are kept as strings, and the other numeric fields as BigDecimal.
 * Setters store the given value with no check or conversion, so any field the caller never sets
 * stays null and callers must allow for that.
 */
package com.elrenia.sesp.api.model;

import java.math.BigDecimal;

/**
 * 用电信息
 *
 */
public class PowerUsage {

	/**
	 * Kept as text, so its format is whatever the caller stores; nothing here parses or checks it.
	 */
	private String arrearYearMonth;
	private String consumerNo;
	private String meterId;
	/**
	 * The readings are strings rather than numbers, so a caller needing arithmetic on them must
	 * parse them first.
	 */
	private String lastMrNum;
	private String thisRead;
	private String thisReadPq;
	/**
	 * BigDecimal keeps decimal values exact, with no binary rounding; no scale or rounding mode is
	 * imposed here.
	 */
	private BigDecimal tfactor;
	private String elecTypeCode;
	private BigDecimal kwhprc;
	private BigDecimal tlloss;
	private BigDecimal adjFactor;
	private BigDecimal baValue;
	private BigDecimal tsettlepq;
	private BigDecimal adjamt;
	private BigDecimal kwhamt;
	private BigDecimal ba;
	private BigDecimal tamt;
	
	public String getArrearYearMonth() {
		return arrearYearMonth;
	}
	public void setArrearYearMonth(String arrearYearMonth) {
		this.arrearYearMonth = arrearYearMonth;
	}
	public String getConsumerNo() {
		return consumerNo;
	}
	public void setConsumerNo(String consumerNo) {
		this.consumerNo = consumerNo;
	}
	public String getMeterId() {
		return meterId;
	}
	public void setMeterId(String meterId) {
		this.meterId = meterId;
	}
	public String getLastMrNum() {
		return lastMrNum;
	}
	public void setLastMrNum(String lastMrNum) {
		this.lastMrNum = lastMrNum;
	}
	public String getThisRead() {
		return thisRead;
	}
	public void setThisRead(String thisRead) {
		this.thisRead = thisRead;
	}
	public String getThisReadPq() {
		return thisReadPq;
	}
	public void setThisReadPq(String thisReadPq) {
		this.thisReadPq = thisReadPq;
	}
	public BigDecimal getTfactor() {
		return tfactor;
	}
	public void setTfactor(BigDecimal tfactor) {
		this.tfactor = tfactor;
	}
	/**
	 * elecTypeCode is a code string, not a number, and is passed through unchanged.
	 */
	public String getElecTypeCode() {
		return elecTypeCode;
	}
	public void setElecTypeCode(String elecTypeCode) {
		this.elecTypeCode = elecTypeCode;
	}
	public BigDecimal getKwhprc() {
		return kwhprc;
	}
	public void setKwhprc(BigDecimal kwhprc) {
		this.kwhprc = kwhprc;
	}
	public BigDecimal getTlloss() {
		return tlloss;
	}
	public void setTlloss(BigDecimal tlloss) {
		this.tlloss = tlloss;
	}
	public BigDecimal getAdjFactor() {
		return adjFactor;
	}
	public void setAdjFactor(BigDecimal adjFactor) {
		this.adjFactor = adjFactor;
	}
	public BigDecimal getBaValue() {
		return baValue;
	}
	public void setBaValue(BigDecimal baValue) {
		this.baValue = baValue;
	}
	public BigDecimal getTsettlepq() {
		return tsettlepq;
	}
	public void setTsettlepq(BigDecimal tsettlepq) {
		this.tsettlepq = tsettlepq;
	}
	public BigDecimal getAdjamt() {
		return adjamt;
	}
	public void setAdjamt(BigDecimal adjamt) {
		this.adjamt = adjamt;
	}
	public BigDecimal getKwhamt() {
		return kwhamt;
	}
	public void setKwhamt(BigDecimal kwhamt) {
		this.kwhamt = kwhamt;
	}
	public BigDecimal getBa() {
		return ba;
	}
	public void setBa(BigDecimal ba) {
		this.ba = ba;
	}
	public BigDecimal getTamt() {
		return tamt;
	}
	/**
	 * Like every setter here, it accepts null and performs no validation.
	 */
	public void setTamt(BigDecimal tamt) {
		this.tamt = tamt;
	}
}
