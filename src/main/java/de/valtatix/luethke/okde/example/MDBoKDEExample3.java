/*
 * Runs the same pipeline as MDBoKDEExample2, but in two dimensions. Each committed row contributes
 * only fields 26 and 29, so the SampleModel is fitted over 2-value vectors with 2x2 zero
 * covariances. For the single threshold 0.04 it reads the file and commits the 40-row window
 * before each reward above 1. It then seeds the model with three rows, adds the rest once, and
 * prints every component's weight, mean, covariance, smoothed covariance and height. No component
 * is singled out and no density is evaluated.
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

public class MDBoKDEExample3 extends JFrame {

	private static final long serialVersionUID = -2880832753267205498L;
	/**
	 * Must match the two fields read by getDataFromLine; c is DIM x DIM, so 2x2 here.
	 */
	private static final int DIM = 2;

	public MDBoKDEExample3() throws FileNotFoundException {

		initUI();
	}

	private void initUI() throws FileNotFoundException {
		String filePath = "data/_scenario-_1.txt"; // File en la que están los datos

		
		List<double[][]> trazas = new ArrayList<double[][]>(); // Aquí se recogerán los datos
		List<double[][]> buffer = new ArrayList<double[][]>();

		List<String> lines = new ArrayList<String>();
		List<String> linesBuffer = new ArrayList<String>();

		File file = new File(filePath);
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		double forgettingFactor = 1;
		// A single entry means a single fit; the reader and the lists declared above the loop are
		// shared by every entry.
		double[] compressionThreshold = { 0.04};
		for (double ct : compressionThreshold) {

			SampleModel sampleDistribution = new SampleModel(forgettingFactor, ct);
			// All-zero 2x2 covariance given to each sample, so every sample enters the model as a
			// point.
			double[][] c = new double[DIM][DIM];
			for (int i = 0; i < c.length; i++) {
				for (int j = 0; j < c.length; j++) {
					c[i][j] = 0.0;
				}
			}

			try {
				// Skip the header line
				br.readLine();

				String line = br.readLine();

				while (line != null) {
					// Keep only the last 40 lines in the buffer
					if (buffer.size() >= 40) {
						// Dropping the oldest row before adding caps the window at 40 rows: a
						// reward above 1 on data row 100 commits rows 61 to 100.
						buffer.remove(0);
						linesBuffer.remove(0);
					}
					buffer.add(getDataFromLine(line));
					linesBuffer.add(line);

					double r = getRewardFromLine(line);
					// Only rewards above 1 commit the window; a reward of exactly 1 does not.
					if (r > 1) {
						trazas.addAll(buffer);
						buffer.clear();
						lines.addAll(linesBuffer);
						linesBuffer.clear();
					}

					line = br.readLine();
				}
				System.out.println("Compression Thr " + ct);
				System.out.println();
				System.out.println();

			} catch (IOException ex) {
				Logger.getLogger(MDBoKDEExample3.class.getName()).log(Level.SEVERE, null, ex);
			}

			try {
				ArrayList<SimpleMatrix> initSamples = new ArrayList<SimpleMatrix>();
				br.readLine();
				// Seeding takes rows 0 to 2 together, each with weight 1, and needs at least three
				// committed rows; otherwise get throws IndexOutOfBoundsException.
				initSamples.add(new SimpleMatrix(trazas.get(0)));
				initSamples.add(new SimpleMatrix(trazas.get(1)));
				initSamples.add(new SimpleMatrix(trazas.get(2)));

				double[] w = { 1, 1, 1 };
				SimpleMatrix[] cov = { new SimpleMatrix(c), new SimpleMatrix(c), new SimpleMatrix(c) };
				sampleDistribution.updateDistribution(initSamples.toArray(new SimpleMatrix[3]), cov, w);
				// Starts at 3 so the three seeding rows are not added a second time.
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
				Logger.getLogger(MDBoKDEExample3.class.getName()).log(Level.SEVERE, null, ex);
			}

			/* Log */
			System.out.println("Una vez el conjunto de datos");
			ArrayList<BaseSampleDistribution> subDistributions = sampleDistribution.getSubDistributions();
			String head = "Weight\t";
			// With DIM 2 the header has Weight, 2 Mean, 4 Cov and 4 SCov columns, then Height.
			for (int i = 0; i < sampleDistribution.getGlobalMean().getNumElements(); i++)
				head += "Mean[" + i + "]\t";
			for (int i = 0; i < sampleDistribution.getGlobalCovariance().getNumElements(); i++)
				head += "Cov[" + i + "]\t";
			for (int i = 0; i < sampleDistribution.getGlobalCovariance().getNumElements(); i++)
				head += "SCov[" + i + "]\t";
			head += "Height";
			System.out.println(head);

			// Each row lists one component's weight, its flattened mean, covariance and smoothed
			// covariance, then its height.
			for (BaseSampleDistribution bs : subDistributions) {
				String toPrint = bs.getGlobalWeight() + "\t";
				double[] meanData = bs.getGlobalMean().getMatrix().getData();
				double[] cov = bs.getGlobalCovariance().getMatrix().getData();
				double[] scov = bs.getmGlobalCovarianceSmoothed().getMatrix().getData();

				for (double d : meanData)
					toPrint += d + "\t";
				for (double d : cov)
					toPrint += d + "\t";
				for (double d : scov)
					toPrint += d + "\t";
				toPrint += bs.getHeight();
				System.out.println(toPrint);
			}
		}
		try {
			// The reader is closed once, after the threshold loop, since every threshold shares
			// it.
			br.close();
		} catch (IOException ex) {
			Logger.getLogger(MDBoKDEExample3.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * The frame is created on the Swing event thread; the fitting and printing finish there before
	 * setVisible runs.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				MDBoKDEExample3 ps;
				try {
					ps = new MDBoKDEExample3();
					ps.setVisible(true);
				} catch (FileNotFoundException ex) {
					Logger.getLogger(MDBoKDEExample3.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

		});
	}

 	/**Reads columns 26 and 29 of a tab-separated line.
 	* 
 	* RTN: Column vector with the values of the line
 	* 
 	*/
	private double[][] getDataFromLine(String line) {
		

		String[] lineSplit = line.split("\t");
		// At least 35 fields are still required although only fields 26, 29 and 30 are read, so
		// rows must keep the full width of the six-feature examples.
		if (lineSplit.length < 35)
			throw new RuntimeException();

		double[][] data={{Double.valueOf(lineSplit[26])},
				         {Double.valueOf(lineSplit[29])}};
		return data;
	}

	/* Reward of a line */
	private double getRewardFromLine(String line) {

	String[] lineSplit = line.split("\t");
	if (lineSplit.length < 35)
		throw new RuntimeException();
	// Field 30 holds the reward that initUI compares against 1.
	return Double.valueOf(lineSplit[30]);
	}
}
