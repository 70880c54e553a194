/*
 * Loads five network configurations from the test folder and prints the parameter count each
 * reports. The first load failure prints its stack trace and leaves the loop, so later files are
 * skipped.
 */
package es.udc.gii.common.ann.test;

import es.udc.gii.common.ann.ANN;
import es.udc.gii.common.ann.exceptions.ANNException;

import java.io.File;

public class TestNumberOfParameters {
	public static void main(String[] args) {
		// Folder relative to the working directory (run from the project root).
		String folder="test";
		String[] paths_to_ANNs=new String[]{"ANN-Configuration01.xml", "ANN-Configuration02.xml", "ANN-Configuration03.xml", "ANN-Configuration04.xml", "ANN-Configuration05.xml"};
				
		try {
			ANN ann;
			for(int i=0; i<paths_to_ANNs.length;i++){
				ann= new ANN(folder+File.separator+paths_to_ANNs[i]);
				System.out.println("Red "+paths_to_ANNs[i]+": "+ann.calculateNumberOfParameters());
			}
	    } 
		catch(ANNException anne) {
	        anne.printStackTrace();
	    } 
	}

}
