/*
 * Plain holder for one code set: an id, a compression type, the compressed string, a reverse flag
 * and a list of detail command maps. It has no logic beyond accessors.
 */
package com.dalvevio.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OgeSimplifyCodeSet {

	private int codeSetID;
	private int compressType;
	private String compressCodeSet;
	private int isReverseCode;
	private List<Map<String, String>> detailCommands;
	
	public OgeSimplifyCodeSet(){
		// Starting with an empty list means getDetailCommands returns null only if null is later
		// passed to the setter.
		detailCommands = new ArrayList<Map<String,String>>();
	}
	
	public int getCodeSetID() {
		return codeSetID;
	}

	public String getCompressCodeSet() {
		return compressCodeSet;
	}

	public int getCompressType() {
		return compressType;
	}

	public List<Map<String, String>> getDetailCommands() {
		return detailCommands;
	}

	public int getIsReverseCode() {
		return isReverseCode;
	}

	public void setCodeSetID(int codeSetID) {
		this.codeSetID = codeSetID;
	}

	public void setCompressCodeSet(String compressCodeSet) {
		this.compressCodeSet = compressCodeSet;
	}

	public void setCompressType(int compressType) {
		this.compressType = compressType;
	}

	public void setDetailCommands(List<Map<String, String>> detailCommands) {
		// Stores the caller's list reference itself, so later changes made through either side are
		// shared.
		this.detailCommands = detailCommands;
	}

	public void setIsReverseCode(int isReverseCode) {
		this.isReverseCode = isReverseCode;
	}

}
