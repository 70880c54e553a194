/*
 * Prints every n-th line of a tab-separated data file so that the printed lines are spaced about
 * time_step apart in the first column. The sampling interval is read from the first two lines.
 */
package es.udc.gii.rolling;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RollingTest {

	
	public static void main(String[] args) throws FileNotFoundException, IOException {
		

		String path_to_input_file = "rolling/datos.txt";
		double time_step = .5;
		
		String[] values_array = fromFileToArray(path_to_input_file);
		
		// The file needs at least two lines, each starting with a numeric time value before the
		// first tab.
		double t1 = Double.parseDouble(values_array[0].split("\t")[0]);
		double t2 = Double.parseDouble(values_array[1].split("\t")[0]);
		
		// only downsample when the sampling interval is not coarser than time_step
		if (!(t2-t1>time_step))
		{
			int step_line = (int) Math.rint(time_step/(t2-t1));
			for (int i = 0 ; i<values_array.length; i++)
				if (i%step_line == 0)
					System.out.println(values_array[i]);
		}
		
	}
	
	/**
	 * Reads the whole file into memory, one array entry per line, with line terminators removed.
	 */
	private static String[] fromFileToArray(String path_to_file) throws FileNotFoundException, IOException
	{
		FileReader file_reader = new FileReader(path_to_file);
		BufferedReader buffered_reader = new BufferedReader(file_reader);
		List<String> lines = new ArrayList<String>();
		
		String line;
		while ((line = buffered_reader.readLine())!=null)
			lines.add(line);
		buffered_reader.close();
		return lines.toArray(new String[lines.size()]);
	}

}
