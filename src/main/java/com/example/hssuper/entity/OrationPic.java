/*
 * One picture tied to an Oration, with its address, a main-picture flag and a sort number, plus
 * the fields inherited from BaseEntity.
 */
package com.example.hssuper.entity;

/**
 * 口令图片
 */
public class OrationPic extends BaseEntity {
	
	/**
	 * Holds the whole Oration object rather than just its id, so the picture references its parent
	 * directly.
	 */
	private Oration oration;

	private String picAddr;
	
	/**
	 * Boxed Integer like sortno, so both may be null, and ordering pictures by sortno is left to
	 * callers.
	 */
	private Integer mainPic;
	
	private Integer sortno;

	public Oration getOration() {
		return oration;
	}

	public void setOration(Oration oration) {
		this.oration = oration;
	}

	public String getPicAddr() {
		return picAddr;
	}

	public void setPicAddr(String picAddr) {
		this.picAddr = picAddr;
	}

	public Integer getMainPic() {
		return mainPic;
	}

	public void setMainPic(Integer mainPic) {
		this.mainPic = mainPic;
	}

	public Integer getSortno() {
		return sortno;
	}

	public void setSortno(Integer sortno) {
		this.sortno = sortno;
	}
	
}
