package com.novell.messenger;

/**
 * Stores the response results from a server command.
 *
 */
public class ResponseStatus {

	private FieldList response = null;

	/**
	 * Return the response result code from a field list.
	 *
	 */
	public int getResultCode() {
		// A missing response, a missing field or an unparsable value all give 0, the same as a
		// reply whose code is 0.
		int rval = 0;
		if (this.response != null) {
			ContactAttribute field = response.findField(
					"NM_A_SZ_RESULT_CODE");
			if (field != null) {
				try {
					Object str = field.getValue();
					rval = Integer.parseInt((String)str);
				}
				catch (Exception ex) {
					rval = 0;
				}
			}
		}
		return rval;
	}

	/**
	 * Set the field list sent as a response from a server command.
	 *
	 */
	public void setResponse(FieldList value) {
		this.response = value;
	}

	/**
	 * Return the field list sent as a response from a server command.
	 *
	 */
	public FieldList getResponse() {
		return this.response;
	}

}
