/*
 * Loads a table from a text file once, at construction, that maps each word to one probability per
 * tag, and answers lookups by word. A word the file lacks gets a shared uniform distribution, so
 * only the context scores its tag. The uniform array takes its length from the last line read, so
 * every line must have as many probabilities as the taglist has tags.
 */
package de.tudarmstadt.langtech.viterbitagger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

public class Lexicon {

	Hashtable<String,double[]> distributions=new Hashtable<String,double[]>();
	/**
	 * Every tag with the same probability 1/N, for a word with no line, so that its context decides.
	 */
	double unknownDistribution[];

	/**
	 * One word a line: the word, then one probability per tag in taglist code order, separated by
	 * white space.
	 */
	public Lexicon(String lexiconfile)
	{
		int nr_of_tags=0;
		try (BufferedReader lexiconReader=new BufferedReader(new FileReader(lexiconfile))) {
			String line=null;
			while ((line=lexiconReader.readLine())!=null) {
				String[] items=line.split("\\s+");
				// Each line sizes its own array, so lines of unequal length are accepted here
				// without any check.
				nr_of_tags=items.length-1;
				double distribution[]=new double[nr_of_tags];
				for (int i=0;i<nr_of_tags;i++)
					distribution[i]=Double.parseDouble(items[i+1]);
				// A word on two lines keeps the later line's probabilities.
				distributions.put(items[0],distribution);
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read lexicon file " + lexiconfile,e);
		}
		unknownDistribution=new double[nr_of_tags];
		// An empty file leaves nr_of_tags at 0, which gives an empty array; the division by zero
		// then fills nothing.
		Arrays.fill(unknownDistribution,1.0/nr_of_tags);
	}

	public double[] getTagDistribution(String word)
	{
		// The stored array itself is returned, not a copy, and every unknown word gets the same
		// array, so a caller that writes into the result changes later lookups.
		if (containsWord(word))
			return distributions.get(word);
		return unknownDistribution;
	}

	public boolean containsWord(String word)
	{
		return distributions.containsKey(word);
	}
}
