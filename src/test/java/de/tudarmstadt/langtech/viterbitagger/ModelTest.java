/*
 * Checks the model classes against the shipped model files: the uniform fallback for unknown
 * words, the nonzero default for unlisted trigrams, the beam's sort order, and the error message
 * when a model file is missing. The expected numbers depend on the content of those files.
 */
package de.tudarmstadt.langtech.viterbitagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules that the tagger rests on.
 */
public class ModelTest {

	static final String MODEL="posdata/ptb3-tagger";

	@Test
	public void unknownWordIsTaggedByContext()
	{
		Lexicon lexicon=new Lexicon(MODEL + ".lexicon");
		assertFalse(lexicon.containsWord("xyzzy"));
		for (double p : lexicon.getTagDistribution("xyzzy"))
			assertEquals(1.0/16,p,1e-12);
		assertEquals(" the/DT xyzzy/NN is/VBZ old/JJ ./.",new Viterbitagger(MODEL).addPOStags("the xyzzy is old ."));
	}

	@Test
	public void unlistedTrigramGetsSmallNonZeroProbability()
	{
		TagList taglist=new TagList(MODEL + ".taglist");
		Transitions_fast transitions=new Transitions_fast(MODEL + ".transitions",taglist);
		// "-" is the tag that stands for the missing positions before a sentence's first word.
		int none=taglist.getCodeForTag("-");
		assertEquals(0.43,transitions.getTransProb(none,none,taglist.getCodeForTag("PRP")),1e-12);
		double unlisted=transitions.getTransProb(none,none,taglist.getCodeForTag("."));
		// A delta of 0 demands exact equality, which holds because an unlisted cell keeps the fill
		// value unchanged.
		assertEquals(transitions.UNSEENPROB,unlisted,0);
		assertTrue(unlisted>0);
	}

	@Test
	public void beamSortsHighestFirstAndKeepsCodeOrderOnTies()
	{
		Vector<DoubleAndIntValue> values=new Vector<DoubleAndIntValue>();
		double probs[]={0.0,0.5,0.0,0.9,0.5};
		for (int i=0;i<probs.length;i++)
			values.add(new DoubleAndIntValue(probs[i],i));
		// Expected order: 0.9 (code 3), then the two 0.5 values in code order 1 and 4, then the
		// 0.0 values 0 and 2, which relies on Collections.sort being stable.
		Collections.sort(values);
		String order="";
		for (DoubleAndIntValue value : values)
			order=order + value.getTagNr();
		assertEquals("31402",order);
	}

	@Test
	public void missingModelFileIsNamed()
	{
		try {
			new Viterbitagger("no/such-model");
			fail();
		} catch (RuntimeException e) {
			// Only the taglist path is expected in the message.
			assertTrue(e.getMessage().contains("no/such-model.taglist"));
		}
	}
}
