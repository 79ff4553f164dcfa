/*
 * Holds ten independent boolean flags, each starting true, which callers read and change only
 * through the matching isFirstN and setFirstN pairs; no method ties one flag to another, and the
 * object implements Serializable so it can be stored or passed whole.
 */
package telmevo.run.bean;

import java.io.Serializable;

public class AppBean implements Serializable{

	/**
	 * Fixed at 1L so the serialization identity does not change when fields are added; a flag read
	 * from older serialized data that lacked it comes back false, because field initializers do
	 * not run during deserialization.
	 */
	private static final long serialVersionUID = 1L;
	
	
	private boolean isFirst1=true;
	private boolean isFirst2=true;
	
	private boolean isFirst3=true;
	
	private boolean isFirst4=true;
	private boolean isFirst5=true;
	
	private boolean isFirst6=true;
	private boolean isFirst7=true;
	private boolean isFirst8=true;
	
	private boolean isFirst9=true;
	private boolean isFirst10=true;
	
	
	public boolean isFirst1() {
		return isFirst1;
	}
	public void setFirst1(boolean isFirst1) {
		this.isFirst1 = isFirst1;
	}
	public boolean isFirst2() {
		return isFirst2;
	}
	public void setFirst2(boolean isFirst2) {
		this.isFirst2 = isFirst2;
	}
	public boolean isFirst3() {
		return isFirst3;
	}
	public void setFirst3(boolean isFirst3) {
		this.isFirst3 = isFirst3;
	}
	public boolean isFirst4() {
		return isFirst4;
	}
	public void setFirst4(boolean isFirst4) {
		this.isFirst4 = isFirst4;
	}
	public boolean isFirst5() {
		return isFirst5;
	}
	public void setFirst5(boolean isFirst5) {
		this.isFirst5 = isFirst5;
	}
	public boolean isFirst6() {
		return isFirst6;
	}
	public void setFirst6(boolean isFirst6) {
		this.isFirst6 = isFirst6;
	}
	public boolean isFirst7() {
		return isFirst7;
	}
	public void setFirst7(boolean isFirst7) {
		this.isFirst7 = isFirst7;
	}
	public boolean isFirst8() {
		return isFirst8;
	}
	public void setFirst8(boolean isFirst8) {
		this.isFirst8 = isFirst8;
	}
	public boolean isFirst9() {
		return isFirst9;
	}
	public void setFirst9(boolean isFirst9) {
		this.isFirst9 = isFirst9;
	}
	public boolean isFirst10() {
		return isFirst10;
	}
	public void setFirst10(boolean isFirst10) {
		this.isFirst10 = isFirst10;
	}


	
	
}
