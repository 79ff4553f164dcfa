/*
 * Serializable result holder pairing an integer message code with a public, mutable list of
 * PoetryInfo entries that starts empty rather than null.
 */
package telmevo.run.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 诗词详情解析对象
 */
public class PoetryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int message;
	
	
	
	
	public ArrayList<PoetryInfo> poetryList=new ArrayList<PoetryInfo>();
	
	
	public int getMessage()
	{
		return message;
	}

	public void setMessage(int message)
	{
		this.message = message;
	}
}
