/*
 * Serializable value holder for one benefit entry, made of an id, a name, a long description and a
 * short description, read and written only through plain getters and setters with no validation.
 */
package com.telnevio.weldefen.main.data.domain.benifit;

import java.io.Serializable;

public class Benefit  implements Serializable {
	private String benefitDesc;
	private String benefitId;
	private String benefitName;
	private String benefitShortDesc;
	private static final long serialVersionUID = 9019341208816259506L;
	
	
	/**
	 * Fills only the id, name and description; the short description stays null until
	 * setBenefitShortDesc is called.
	 */
	public Benefit(String benefitId, String benefitName, String benefitDesc){
		this.benefitId = benefitId;
		this.benefitName = benefitName;
		this.benefitDesc = benefitDesc;
	}
	
	public String getBenefitDesc() {
		return this.benefitDesc;
	}

	public void setBenefitDesc(String benefitDesc) {
		this.benefitDesc = benefitDesc;
	}
	
	public String getBenefitId() {
		return this.benefitId;
	}

	public void setBenefitId(String benefitId) {
		this.benefitId = benefitId;
	}
	
	public String getBenefitName() {
		return this.benefitName;
	}

	public void setBenefitName(String benefitName) {
		this.benefitName = benefitName;
	}
	
	public String getBenefitShortDesc() {
		return this.benefitShortDesc;
	}

	public void setBenefitShortDesc(String benefitShortDesc) {
		this.benefitShortDesc = benefitShortDesc;
	}

}
