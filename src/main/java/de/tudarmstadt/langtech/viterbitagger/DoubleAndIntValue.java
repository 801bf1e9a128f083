/*
 * Pairs a candidate tag's code with a path score so that a list of them can be ranked with
 * Collections.sort.
 */
package de.tudarmstadt.langtech.viterbitagger;

/**
 * A path score paired with its tag code. Sorting puts the highest probability first; equal
 * probabilities compare as equal, so a stable sort keeps tag-code order on ties.
 */
public class DoubleAndIntValue implements Comparable<DoubleAndIntValue> {

	double probability;
	int tagnr;

	public DoubleAndIntValue(double probability,int tagnr)
	{
		this.probability=probability;
		this.tagnr=tagnr;
	}

	public double getProbability()
	{
		return probability;
	}

	public int getTagNr()
	{
		return tagnr;
	}

	public int compareTo(DoubleAndIntValue other)
	{
		// The arguments are swapped to get descending order: with this at 0.9 and other at 0.5,
		// Double.compare(0.5,0.9) is -1, so 0.9 sorts first.
		return Double.compare(other.probability,probability);
	}
}
