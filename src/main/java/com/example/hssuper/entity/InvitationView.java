/*
 * Holds an invitation string with its description and picture address, plus an isInvited marker.
 */
package com.example.hssuper.entity;

public class InvitationView {
	
	private String invitation;
	private String invitationDesc;
	private String invitationPic;
	/**
	 * Boxed Integer, so it may be null besides its numeric values, and unboxing it without a check
	 * would throw.
	 */
	private Integer isInvited;
	
	public String getInvitation() {
		return invitation;
	}
	public void setInvitation(String invitation) {
		this.invitation = invitation;
	}
	public String getInvitationDesc() {
		return invitationDesc;
	}
	public void setInvitationDesc(String invitationDesc) {
		this.invitationDesc = invitationDesc;
	}
	public Integer getIsInvited() {
		return isInvited;
	}
	public void setIsInvited(Integer isInvited) {
		this.isInvited = isInvited;
	}
	public String getInvitationPic() {
		return invitationPic;
	}
	public void setInvitationPic(String invitationPic) {
		this.invitationPic = invitationPic;
	}
	
}
