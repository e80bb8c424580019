package com.obravex.abac.process;

import edu.stanford.peer.rbtm.credential.EntityExpression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Counts how often the trust targets of each expression were satisfied and
 * failed, and weighs an expression by them: (INIT + SAT * satisfied) /
 * (1 + satisfied + failed), so an expression never seen weighs INIT. The
 * counts are read from and saved to a properties file, one "key=satisfied
 * failed" line per expression.
 */
public class CountTable {
	public float INIT = 0.5f;
	public float SAT = 1.0f;
	protected Properties counts = new Properties();

	/** Loads the counts from the file, if it exists. */
	public CountTable(String file) throws IOException {
		if (new File(file).exists()) {
			FileInputStream in = new FileInputStream(file);
			counts.load(in);
			in.close();
		}
	}

	protected int[] getCounts(EntityExpression key) {
		String[] value = counts.getProperty(String.valueOf(key), "0 0").split(" ");
		return new int[] {Integer.parseInt(value[0]), Integer.parseInt(value[1])};
	}

	protected void add(EntityExpression key, int index) {
		int[] value = getCounts(key);
		value[index]++;
		counts.setProperty(String.valueOf(key), value[0] + " " + value[1]);
	}

	public void addSatisfied(EntityExpression key) {
		add(key, 0);
	}

	public void addFailed(EntityExpression key) {
		add(key, 1);
	}

	public float getWeight(EntityExpression key) {
		int[] value = getCounts(key);
		return (INIT + SAT * value[0]) / (1 + value[0] + value[1]);
	}

	public void save(String file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			counts.store(out, "satisfied failed");
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
