/*
 * Holds one command string sent to the cpap/server together with the reply it produced, plus an
 * optional record index, and supplies the command prefixes as constants. Callers classify a
 * transaction by prefix with isType and check the reply with didSucceed; toString joins command
 * and reply with a space.
 */
package com.nordator.android.bluetooth.model;

/*
* Represents a command/response pair exchanged between the client/cellphone and the cpap/server.
* Provides a rich set of command strings as constants.
* */
public class CpapTransaction {

    public static final String SMARTCODES="SC";
    public static final String GET_MODEL_ID= "Mi";
    public static final String GET_MODE = "Mo";
    public static final String LAST_SUMMARY_RECORD= "Us=u";
    public static final String HEADER_USAGE= "Uu=h";
    public static final String HEADER_SUMMARY= "Us=h";
    public static final String HEADER_PERFORMANCE= "Ul=h";
    public static final String HEADER_OXIMETRY= "Uo=h";
    public static final String READ_COMPLIANCE ="Up";
    public static final String READ_USAGE_COUNT= "Uu";
    public static final String READ_USAGE_AT_INDEX= "Uu=g";
    public static final String USAGE_CLEAR= "Uu=c";
    public static final String USAGE_NEW_RECORDS= "Uu=n";
    public static final String USAGE_CLEAR_NEW= "Uu=n0";

    public static final String SUMMARY= "Us";
    public static final String SUMMARY_AT_INDEX = "Us=g";
    public static final String SUMMARY_NEW_RECORDS = "Us=n";
    public static final String SUMMARY_CLEAR = "Us=c";
    public static final String SUMMARY_CLEAR_NEW= "Us=n0";
    public static final String READ_LOW_USAGE_THRESHOLD= "Lu";

    public static final String READ_PERFORMANCE = "Ul";
    /**
     * Derived commands append a sub-option to the base prefix, so READ_PERFORMANCE_AT_INDEX is
     * "Ul=g".
     */
    public static final String READ_PERFORMANCE_AT_INDEX = READ_PERFORMANCE+"=g";
    public static final String PERFORMANCE_NEW_RECORDS = READ_PERFORMANCE+"=n";
    public static final String PERFORMANCE_CLEAR = READ_PERFORMANCE+"=c";
    public static final String PERFORMANCE_CLEAR_NEW= READ_PERFORMANCE+"=n0";

    public static final String OXIMETRY= "Uo";
    public static final String OXIMETRY_CLEAR= OXIMETRY+"=c";
    public static final String OXIMETRY_AT_INDEX=OXIMETRY+"=g";
    public static final String OXIMETRY_NEW_RECORDS= OXIMETRY+"=n";
    public static final String OXIMETRY_CLEAR_NEW= OXIMETRY+"=n0";

    public static final String DISABLE_BT= "BT=u1";

    public String command;
    public String response;
    /**
     * Left null by the two-argument constructor.
     */
    public Integer index;
    
    public CpapTransaction(String command, String response) {
    	this.command = command;
    	this.response = response;
    }    
    
    public CpapTransaction(String command, String response, Integer index) {
    	this.command = command;
    	this.response = response;
    	this.index = index;
    }

    /**
     * Matches by prefix, not equality: a command of "Uu=g" gives true for both READ_USAGE_AT_INDEX
     * and READ_USAGE_COUNT, so test the longer constant first when both could apply. A null
     * command gives false.
     */
    public boolean isType(String command_type) {
    	return command != null && command.startsWith(command_type);
    }

    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	
    	// A null command or response appears as the text "null".
    	builder.append(command)
    	.append(" ")
    	.append(response);
    	
    	return builder.toString();
    }
    
    /**
     * Treats every reply except "wf", in any letter case, as success; response must not be null,
     * since toLowerCase is called on it directly.
     */
    public boolean didSucceed() {
        return !response.toLowerCase().equals("wf");
    }
}
