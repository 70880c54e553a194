/*
 * Reads a tab-separated data file, keeps 6-value feature rows from the stretches that lead up to a
 * reward above 1, and fits an online kernel density model (SampleModel) to them. All the work
 * happens in initUI, inside the constructor. It first collects rows with getDataFromLine and
 * getRewardFromLine. It then seeds the model with three samples and adds the rest one by one.
 * Finally it feeds the whole collection again in further passes and prints the model's components
 * after 1, 2, 5 and 10 passes in total. The frame built in main appears only after all of this has
 * finished.
 */
package de.valtatix.luethke.okde.example;

import de.valtatix.luethke.okde.Exceptions.EmptyDistributionException;
import de.valtatix.luethke.okde.model.BaseSampleDistribution;
import de.valtatix.luethke.okde.model.SampleModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.ejml.simple.SimpleMatrix;

public class MDBoKDEExample extends JFrame {

	private static final long serialVersionUID = -2880832753267205498L;
	/**
	 * Length of the vector built by getDataFromLine and size of the zero covariance matrix c; both
	 * must agree with the six fields read there.
	 */
	private static final int DIM = 6;

	public MDBoKDEExample() throws FileNotFoundException {

		initUI();
	}

	private void initUI() throws FileNotFoundException {
		// The path is relative to the working directory; if the file is missing, the FileReader
		// below throws FileNotFoundException out of the constructor.
		String filePath = "data/_scenario-_1.txt"; // File en la que están los datos.

		
		List<double[][]> trazas = new ArrayList<double[][]>(); // Aquí se recogerán los datos
		// Rolling window of the most recent rows not yet committed to trazas; linesBuffer holds
		// the raw text of the same rows, so both lists stay index-aligned.
		List<double[][]> buffer = new ArrayList<double[][]>();

		List<String> lines = new ArrayList<String>();
		List<String> linesBuffer = new ArrayList<String>();

		File file = new File(filePath);
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		double forgettingFactor = 1;
		double compressionThreshold = 0.02;

		SampleModel sampleDistribution = new SampleModel(forgettingFactor, compressionThreshold);
		// All-zero DIM x DIM matrix used as the covariance of every sample added, so each sample
		// enters the model as a point with no spread of its own.
		double[][] c = new double[DIM][DIM];
		for (int i = 0; i < c.length; i++) {
			for (int j = 0; j < c.length; j++) {
				c[i][j] = 0.0;
			}
		}

		try {

			// The first row is a header; it is kept only to print above the committed rows.
			String logHead = br.readLine();
			String line = br.readLine();
			
			
			/*Get data from file*/
			while (line != null) {

				// Keep only the last 40 lines in the buffer
				if (buffer.size() >= 40) {
					// Removing from the front before adding caps the window at 40 rows: if the
					// first reward above 1 comes on data row 55, rows 16 to 55 are committed and
					// rows 1 to 15 are lost.
					buffer.remove(0);
					linesBuffer.remove(0);
				}
				
				// Load data from file
				buffer.add(getDataFromLine(line));
				linesBuffer.add(line);

				// Both getters split the same row and throw a RuntimeException for fewer than 35
				// fields; that is not an IOException, so it passes the catch below and leaves the
				// constructor.
				double r = getRewardFromLine(line);
			
				// Buffer is flushed into the traces when a reward is present on the line
				if (r > 1  ){
			     // A reward of exactly 1 does not commit; rows after the last reward above 1 stay
			     // in the buffer and are never given to the model.
			     trazas.addAll(buffer);
			     buffer.clear();
			     lines.addAll(linesBuffer);
			     linesBuffer.clear();
			}
				line = br.readLine();
			}
			// Prints the header followed by every committed row in file order, which is exactly
			// what the model will be fed.
			System.out.println();

			System.out.println(logHead);
			for(String l: lines)
				System.out.println(l);
			System.out.println();
			System.out.println();
			

		} catch (IOException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		}

		/*Feeding the model with the data*/
		try (br) {
			// Seeding needs at least three committed rows; with fewer, trazas.get throws
			// IndexOutOfBoundsException, which none of the catches below handles.
			ArrayList<SimpleMatrix> initSamples = new ArrayList<SimpleMatrix>();
			// The reader is already at end of file here, so this read returns null and has no
			// effect; the reader is closed at the end of this block.
			br.readLine();
			initSamples.add(new SimpleMatrix(trazas.get(0)));
			initSamples.add(new SimpleMatrix(trazas.get(1)));
			initSamples.add(new SimpleMatrix(trazas.get(2)));

			double[] w = { 1, 1, 1 };
			SimpleMatrix[] cov = { new SimpleMatrix(c), new SimpleMatrix(c), new SimpleMatrix(c) };
			// The first update takes the three samples together, each with weight 1 and zero
			// covariance, matched by index across the three arrays.
			sampleDistribution.updateDistribution(initSamples.toArray(new SimpleMatrix[3]), cov, w);

			// Starts at 3 because rows 0 to 2 were used for seeding, so this first pass adds each
			// committed row once.
			for (int i = 3; i < trazas.size(); i++) {
				SimpleMatrix pos = new SimpleMatrix(trazas.get(i));
				sampleDistribution.updateDistribution(pos, new SimpleMatrix(c), 1);
			}
				
		} catch (EmptyDistributionException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		}
	
		
		// The model is printed even if one of the caught exceptions ended the first pass early.
		System.out.println("Una vez el conjunto de datos");
		
		ArrayList<BaseSampleDistribution> subDistributions = sampleDistribution.getSubDistributions();
		String head = "Weight\t";
		// Column counts come from the model's global mean and covariance: with DIM 6 there are 6
		// Mean, 36 Cov and 36 SCov columns after Weight, and SCov reuses the covariance's element
		// count.
		for (int i = 0; i < sampleDistribution.getGlobalMean().getNumElements(); i++)
			head += "Mean[" + i + "]\t";
		for (int i = 0; i < sampleDistribution.getGlobalCovariance().getNumElements(); i++)
			head += "Cov[" + i + "]\t";
		for (int i = 0; i < sampleDistribution.getGlobalCovariance().getNumElements(); i++)
			head += "SCov[" + i + "]\t";

		System.out.println(head);
		
		double[] meanData;
		double[] cov; 
		double[] scov; 
		// One tab-separated row per component: its weight, then its mean, covariance and smoothed
		// covariance, each flattened by getData in the matrix's storage order.
		for (BaseSampleDistribution bs : subDistributions) {
			String toPrint = bs.getGlobalWeight() + "\t";
			meanData = bs.getGlobalMean().getMatrix().getData();
			cov = bs.getGlobalCovariance().getMatrix().getData();
			scov = bs.getmGlobalCovarianceSmoothed().getMatrix().getData();
				for (double d : meanData)
					toPrint += d + "\t";
				for (double d : cov)
					toPrint += d + "\t";
				for (double d : scov)
					toPrint += d + "\t";

			System.out.println(toPrint);
		}

		/*Feed the same data set one more time*/
		try {
			// The second pass starts from index 0, so every committed row is added once more and
			// the model has now seen the data twice.
			for (int i = 0; i < trazas.size(); i++) {
				SimpleMatrix pos = new SimpleMatrix(trazas.get(i));
				sampleDistribution.updateDistribution(pos, new SimpleMatrix(c), 1);
			}
			
			/*Ahora logs*/
			System.out.println();
			System.out.println("2 veces el conjunto de datos");
			System.out.println(head);
			for (BaseSampleDistribution bs : subDistributions) {
				String toPrint = bs.getGlobalWeight() + "\t";
				meanData = bs.getGlobalMean().getMatrix().getData();
				cov = bs.getGlobalCovariance().getMatrix().getData();
				scov = bs.getmGlobalCovarianceSmoothed().getMatrix().getData();
					for (double d : meanData)
						toPrint += d + "\t";
					for (double d : cov)
						toPrint += d + "\t";
					for (double d : scov)
						toPrint += d + "\t";

				System.out.println(toPrint);
			}
			
			/*Feed the data set three more times*/
			for (int k = 0; k < 3; k++)
				for (int i = 0; i < trazas.size(); i++) {
					// Three more passes bring the total to 2 + 3 = 5, matching the label printed
					// next.
					SimpleMatrix pos = new SimpleMatrix(trazas.get(i));
					sampleDistribution.updateDistribution(pos, new SimpleMatrix(c), 1);
				}

			/*Ahora logs*/
			System.out.println("5 veces el conjunto de datos");
			
			System.out.println();
			System.out.println(head);
			for (BaseSampleDistribution bs : subDistributions) {
				String toPrint = bs.getGlobalWeight() + "\t";
				meanData = bs.getGlobalMean().getMatrix().getData();
				cov = bs.getGlobalCovariance().getMatrix().getData();
				scov = bs.getmGlobalCovarianceSmoothed().getMatrix().getData();
					for (double d : meanData)
						toPrint += d + "\t";
					for (double d : cov)
						toPrint += d + "\t";
					for (double d : scov)
						toPrint += d + "\t";

				System.out.println(toPrint);
			}
			
			/*Feed the data set five more times*/
			for (int k = 0; k < 5; k++)
				for (int i = 0; i < trazas.size(); i++) {
					// Five more passes bring the total to 5 + 5 = 10.
					SimpleMatrix pos = new SimpleMatrix(trazas.get(i));
					sampleDistribution.updateDistribution(pos, new SimpleMatrix(c), 1);
				}
			
			/*Ahora logs*/
			System.out.println("10 veces el conjunto de datos");
			
			System.out.println();
			System.out.println(head);
			for (BaseSampleDistribution bs : subDistributions) {
				String toPrint = bs.getGlobalWeight() + "\t";
				meanData = bs.getGlobalMean().getMatrix().getData();
				cov = bs.getGlobalCovariance().getMatrix().getData();
				scov = bs.getmGlobalCovarianceSmoothed().getMatrix().getData();
					for (double d : meanData)
						toPrint += d + "\t";
					for (double d : cov)
						toPrint += d + "\t";
					for (double d : scov)
						toPrint += d + "\t";

				System.out.println(toPrint);
			}

		} catch (EmptyDistributionException ex) {
			// An exception here is logged and skips whatever passes and prints remained in this
			// block.
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalArgumentException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvocationTargetException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NoSuchMethodException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SecurityException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * The frame is created on the Swing event thread, so reading, fitting and printing all run
	 * there before setVisible is reached.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				MDBoKDEExample ps;
				try {
					ps = new MDBoKDEExample();
					ps.setVisible(true);
				} catch (FileNotFoundException ex) {
					Logger.getLogger(MDBoKDEExample.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

		});
	}

 	/**Reads columns 24 to 29 of a tab-separated line.
 	* 
 	* RTN: Column vector with the values of the line
 	* 
 	*/
	private double[][] getDataFromLine(String line) {
		

		// String.split drops trailing empty fields, so a row ending in empty tab-separated fields
		// can fall below the 35-field minimum.
		String[] lineSplit = line.split("\t");
		if (lineSplit.length < 35)
			throw new RuntimeException();
		
		// Builds a 6x1 column, the shape SimpleMatrix needs to match DIM; Double.valueOf throws
		// NumberFormatException on a non-numeric field.
		double[][] data = { { Double.valueOf(lineSplit[24]) }, { Double.valueOf(lineSplit[25]) },
				{ Double.valueOf(lineSplit[26]) }, { Double.valueOf(lineSplit[27]) }, { Double.valueOf(lineSplit[28]) },
				{ Double.valueOf(lineSplit[29]) } };
		return data;
	}

 /*Reward of a line*/
	private double getRewardFromLine(String line) {
	
		String[] lineSplit = line.split("\t");
		if (lineSplit.length < 35)
			throw new RuntimeException();
		// Field 30 comes just after the six feature fields; initUI compares it against 1 to decide
		// when the buffer is committed.
		return Double.valueOf(lineSplit[30]);
	}
}
