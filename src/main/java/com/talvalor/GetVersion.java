/*
 * Prints DogmaConstants version and build date to standard output.
 */
package com.talvalor;

public class GetVersion {
    public static void main(String[] args) {
        System.out.println("Apia version: "+DogmaConstants.APIA_VERSION);
        System.out.println("Build date: "+DogmaConstants.APIA_DATE);
    }

}
