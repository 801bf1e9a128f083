/*
 * Builds a dense table of trigram tag probabilities from a text file, addressed by the codes of a
 * TagList that is already loaded. Every cell starts at UNSEENPROB and each file line overwrites
 * one cell, so a lookup never has to test for a missing trigram.
 */
package de.tudarmstadt.langtech.viterbitagger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

public class Transitions_fast {

	/**
	 * Probability of a trigram that the file doesn't list. Not 0, since Tagger's beam drops every
	 * path that scores 0.
	 */
	final double UNSEENPROB=0.0001;

	/**
	 * P(tag | prevprevtag prevtag), indexed by the taglist's codes.
	 */
	double transprob[][][];

	/**
	 * One trigram a line: three tag names and P(tag3 | tag1 tag2), separated by white space.
	 */
	public Transitions_fast(String transitionfile,TagList taglist)
	{
		int nr_of_tags=taglist.getNrOfTags();
		// The table holds N cubed doubles; for 45 tags that is 91,125 cells, allocated whether or
		// not the file lists them.
		transprob=new double[nr_of_tags][nr_of_tags][nr_of_tags];
		for (double plane[][] : transprob)
			for (double row[] : plane)
				Arrays.fill(row,UNSEENPROB);
		try (BufferedReader transitionReader=new BufferedReader(new FileReader(transitionfile))) {
			String line=null;
			while ((line=transitionReader.readLine())!=null) {
				String[] items=line.split("\\s+");
				// All three tag names must be in the taglist, or getCodeForTag throws. A trigram
				// listed twice keeps its later value. A line with fewer than four fields throws
				// ArrayIndexOutOfBoundsException.
				transprob[taglist.getCodeForTag(items[0])][taglist.getCodeForTag(items[1])][taglist.getCodeForTag(items[2])]=Double.parseDouble(items[3]);
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read transition file " + transitionfile,e);
		}
	}

	public double getTransProb(int prevprevtag,int prevtag,int tag)
	{
		// Codes outside 0..N-1 throw ArrayIndexOutOfBoundsException.
		return transprob[prevprevtag][prevtag][tag];
	}
}
