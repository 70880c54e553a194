// Stand-in for the NEAT library's file store (no registry serves it).
package com.anji.persistence;

import com.anji.neat.ConnectionAllele;
import com.anji.neat.ConnectionGene;
import com.anji.neat.NeuronAllele;
import com.anji.util.Configurable;
import com.anji.util.Properties;

import es.udc.gii.neat.GIITemporalConnectionAllele;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jgap.Chromosome;
import org.jgap.ChromosomeMaterial;
import org.jgap.Configuration;

/**
 * Reads chromosome &lt;id&gt; from the text file chromosome&lt;id&gt;.txt in the folder named by
 * persistence.base.dir. One gene a line, fields separated by white space, # starts a comment:
 * 
 * <pre>
 * neuron &lt;id&gt; &lt;in|out|hidden&gt; &lt;activation&gt;
 * connection &lt;id&gt; &lt;src-id&gt; &lt;dest-id&gt; &lt;weight&gt;
 * connection &lt;id&gt; &lt;src-id&gt; &lt;dest-id&gt; &lt;weight&gt; &lt;tau&gt; &lt;fifo-size&gt;   (temporal)
 * </pre>
 */
public class FilePersistence implements Persistence, Configurable {

	private File baseDir;

	public void init(Properties props) {
		baseDir = new File(props.getProperty("persistence.base.dir", "."));
	}

	public Chromosome loadChromosome(String id, Configuration config) throws Exception {
		List alleles = new ArrayList();
		File file = new File(baseDir, "chromosome" + id + ".txt");
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
			if (f[0].equals("neuron")) {
				alleles.add(new NeuronAllele(Long.parseLong(f[1]), f[2], f[3]));
			} else if (f[0].equals("connection")) {
				ConnectionGene gene = new ConnectionGene(Long.parseLong(f[1]), Long.parseLong(f[2]), Long.parseLong(f[3]));
				ConnectionAllele allele;
				if (f.length > 5) {
					GIITemporalConnectionAllele temporal = new GIITemporalConnectionAllele(gene, Integer.parseInt(f[6]));
					temporal.setTau(Double.parseDouble(f[5]));
					allele = temporal;
				} else {
					allele = new ConnectionAllele(gene);
				}
				allele.setWeight(Double.parseDouble(f[4]));
				alleles.add(allele);
			} else if (!f[0].isEmpty()) {
				throw new IllegalArgumentException(file + ": unknown gene: " + line);
			}
		}
		return new Chromosome(new ChromosomeMaterial(alleles), Long.valueOf(id));
	}
}
