/*
 * Holds two build constants: a revision number and a compact date string.
 */
package ixrovo;

public class BuildInfoData {

    public static final String revisionNumber = "954";

    public static final String date = "20160107";


}
