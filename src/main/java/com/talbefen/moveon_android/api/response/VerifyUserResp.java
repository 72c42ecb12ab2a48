/*
 * Holds the full name from a user verification reply, while isValid and onError both always return
 * false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;

public class VerifyUserResp extends BaseResponse {
	
	String fullName;

	public String getFullName() {
		// A null name is replaced by an empty string and stored, so later calls return that same
		// value.
		if (fullName==null) {
			fullName="";
		}
		return fullName;
	}
	

	
	@Override
	public boolean onError(BaseActivity context) {
		
		return false;
	}
	@Override
	public boolean isValid(BaseActivity context) {
		
		return false;
	}
}
