/*
 * Part-of-speech tags space-separated tokens with a trigram Viterbi search that keeps only a few
 * predecessor tags per position. The constructor loads a tag list, a lexicon of per-word tag
 * distributions and a transition table. Each tagging entry point prepends two <BOS> tokens fixed
 * to the "-" tag, fills a best-score matrix and a backpointer matrix position by position, picks
 * the best final tag and follows the backpointers to recover the sequence. tagString returns the
 * result as text, tagVector writes it into token hashtables under "POS", and tagFile prints tagged
 * lines of a tab-separated file. The three methods each repeat the same search inline, so a change
 * to the algorithm has to be made in all of them.
 */
package de.tudarmstadt.langtech.viterbitagger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Tagger {
	
	/**
	 * Both flags are false, so the traces guarded by debug and the result echo guarded by verbose
	 * print only if these values are changed.
	 */
	boolean debug=false;
	boolean verbose=false;
	
	Lexicon lexicon;
	TagList taglist;
	Transitions_fast transitions_fast;
	
	/**
	 * Number of leading entries of the previous position's sorted scores that are considered as
	 * predecessor tags; of these, only entries with a score above zero are used.
	 */
	final int beamwidth=3;
	final String GUESSYMBOL="";
	final String SEPERATOR="/";
	
	/**
	 * Loads the models in order; the tag list has to exist first because the transition table is
	 * built with it.
	 */
	public Tagger(String taglistfile,String lexiconfile,String transitionfile) 
	{
		taglist=new TagList(taglistfile);
		if (debug)
			System.out.println("Taglist loaded:" +taglist.getNrOfTags());

		lexicon=new Lexicon(lexiconfile);
		if (debug)
			System.out.println("Lexicon loaded");

		transitions_fast=new Transitions_fast(transitionfile,taglist);
		if (debug)
			System.out.println("Transitions loaded");
	}

	
	/**
	 * Tags the first tab-separated field of every line by delegating with column 0.
	 */
	public void tagFile(String textfile) throws java.io.IOException,java.io.FileNotFoundException
	{
		tagFile(textfile,0);
	}
	
	/**
	 * Tags one sentence and returns " word/tag" per token, concatenated, so a non-empty result
	 * starts with a space; an empty input gives an empty string because only the two <BOS> tokens
	 * remain after splitting.
	 */
	public String tagString(String toTag) {
				
		String retString=new String();
		String line=toTag;
			// The two <BOS> tokens take positions 0 and 1, so the first real word at position 2
			// already has two predecessors for its trigram; real words start at index 2 in every
			// array below.
			line="<BOS> <BOS> " + line;
						
			//	1. split line into single words
			String[] items=line.split(" +");
			int nr_of_words=items.length;
			String[] words=new String[nr_of_words];
			for (int i=0;i<nr_of_words;i++)
				words[i]=items[i];

			String origwords[]=new String[words.length];
			for (int i=0;i<words.length;i++)
				origwords[i]=words[i];
		
			// Scores of the previous position, one entry per tag, used only to choose the beam;
			// seeding only "-" with 1.0 makes it the only candidate that can pass the above-zero
			// check at position 2.
			Vector tagmaxprob=new Vector();
			
			// Initialize value for empty tag ("-")
			for (int i=0;i<taglist.getNrOfTags();i++) {
				double inval=0;
				if (i==taglist.getCodeForTag("-"))
					inval+=1.0;			
				tagmaxprob.add(new DoubleAndIntValue(inval,i));
			}

			double maxprob[][]=new double[nr_of_words][taglist.getNrOfTags()];
			int backpoint[][]=new int[nr_of_words][taglist.getNrOfTags()];

			// initialize first two possitions in matrices
			for (int i=0;i<taglist.getNrOfTags();i++) {
				// Both <BOS> positions hold "-" with score 1 and every backpointer there names
				// "-", so the prev-prev tag looked up at position 2 is always "-".
				if (i==taglist.getCodeForTag("-")) {
					maxprob[0][i]=1.0;
					maxprob[1][i]=1.0;
					backpoint[0][i]=taglist.getCodeForTag("-");
					backpoint[1][i]=taglist.getCodeForTag("-");
				} else {
					maxprob[0][i]=0.0;
					maxprob[1][i]=0.0;
					backpoint[0][i]=taglist.getCodeForTag("-");
					backpoint[1][i]=taglist.getCodeForTag("-");
				}
			}
			if (debug)
				System.out.println("Initialized matrices for " + nr_of_words + " words and " + taglist.getNrOfTags() + " tags");
			// 2. For all words: get the lexical probability for each tag
			for (int pos=2;pos<nr_of_words;pos++) {
				// The returned array is read as allLexProbs[tag], so it needs at least getNrOfTags
				// entries indexed by tag code.
				double allLexProbs[] = lexicon.getTagDistribution(words[pos]);
				// Sorting uses DoubleAndIntValue's own ordering; the loop below keeps the first
				// beamwidth entries of that order.
				Collections.sort(tagmaxprob);
				
				// 3. produce a set of possible previous tags from previous probs.
				Vector acceptTags=new Vector();
				int count=0;
				double absmaxprob=0;
				Enumeration e=tagmaxprob.elements();
				while (e.hasMoreElements()) {
					DoubleAndIntValue current=(DoubleAndIntValue)e.nextElement();
						// count rises even for entries with a zero or negative score, so fewer
						// than beamwidth predecessors may be accepted; absmaxprob ends as the
						// largest accepted score, or 0 if none passed.
						if (count<beamwidth) {
							count++;
							if (current.getProbability()>0) {
								acceptTags.add(new Integer(current.getTagNr()));
								if (debug)
									System.out.println("accepted: tagnr " + current.getTagNr() + " with p=" +current.getProbability());
								if (absmaxprob<current.getProbability())
									absmaxprob=current.getProbability();
							}
						}
				}
				// When even the best accepted score is below 1e-200, the whole previous row is
				// multiplied by 1e100 so the products below do not underflow, e.g. 3e-205 becomes
				// 3e-105. All entries get the same factor, so which predecessor wins is unchanged,
				// but the stored values stop being true probabilities.
				if (absmaxprob<1e-200) // < (super small value)
					for (int i=0;i<taglist.getNrOfTags();i++)
						maxprob[pos-1][i]=maxprob[pos-1][i]*1E100; // rescale to avoid underflow
				// Now collects the current position's scores, which become the beam input at the
				// next position.
				tagmaxprob=new Vector();

				// distribute the probs of the previous word to all possible combinations of pPPT,pPT,T
				for (int tag=0;tag<taglist.getNrOfTags();tag++) {

					if (debug)
						System.out.println("Processing tag for word " + tag + " " + words[pos]);
					// Starting below any real product lets the first accepted predecessor win even
					// with score 0; if none was accepted, the cell keeps -1 with backpointer -1,
					// and a negative score never passes the beam check at the next position.
					double curr_maxprob=-1;
					int curr_backpoint=-1;

					double lexprob=allLexProbs[tag];

					Enumeration pt=acceptTags.elements();
					while (pt.hasMoreElements()) {
						int prevtag=((Integer)pt.nextElement()).intValue();
						// The prev-prev tag is not searched: it is the best predecessor already
						// stored for prevtag at pos-1, so each state keeps a single history
						// instead of all tag pairs.
						int prevprevtag=backpoint[pos-1][prevtag];

						double prev_sequence_prob=maxprob[pos-1][prevtag];

						// The product below extends the best path ending in prevtag by the
						// transition prevprevtag,prevtag to tag and by the word's score under tag,
						// e.g. 0.5 * 0.2 * 0.1 = 0.01.
						double trans_prob=transitions_fast.getTransProb(prevprevtag, prevtag, tag);
						
						// probability of the current sequence
						double curr_prob=prev_sequence_prob*trans_prob*lexprob;

						if (debug && curr_prob>0)
							System.out.println("word: " + words[pos] + "   Tag seq: " + prevprevtag + " " + prevtag + " " + tag + "  prob: " + curr_prob);
						// The strict comparison keeps the earliest accepted predecessor on ties.
						if (curr_prob>curr_maxprob) {
							// The current sequence is better than any found before
							curr_maxprob=curr_prob;
							curr_backpoint=prevtag;
						}
					}
					maxprob[pos][tag]=curr_maxprob;
					backpoint[pos][tag]=curr_backpoint;
					if (debug) 
						System.out.println("Tag and backpointer: " + tag + " " + curr_backpoint);
					tagmaxprob.add(new DoubleAndIntValue(curr_maxprob,tag));
				}				
			}
			String tagSequence[]=new String[nr_of_words];
			// Picks the highest-scoring tag at the last position; the strict > keeps the lowest
			// tag code on ties, and with only the two <BOS> tokens the pick is "-".
			int maxtag=0;
			double maxtag_prob=-1;
			for (int tag=0;tag<taglist.getNrOfTags();tag++) {
				if (maxprob[nr_of_words-1][tag]>maxtag_prob) {
					maxtag=tag;
					maxtag_prob=maxprob[nr_of_words-1][tag];
				}
			}
			// Each step records the tag at pos, then follows its backpointer to the tag chosen at
			// pos-1; positions 0 and 1 point to "-".
			for (int pos=nr_of_words-1;pos>=0;pos--) {
				tagSequence[pos]=taglist.getTagForCode(maxtag);
				maxtag=backpoint[pos][maxtag];
			}						

			if (debug)
				System.out.println(" ----- Sentence result: ------- ");
			// Skips the two <BOS> positions; words a and b tagged X and Y give " a/X b/Y".
			for (int pos=2;pos<nr_of_words;pos++) {
				String guess="";
				boolean inLex=lexicon.containsWord(words[pos]);
				if (!inLex)
					guess="";

				retString=retString + " " + origwords[pos] + "/" + tagSequence[pos] + guess;
			}		
		if (verbose)
			System.out.println(retString);
		return retString;
	}
	
	/**
	 * Groups token hashtables, each with a "word" entry, into sentences and stores each token's
	 * tag under "POS" in those same hashtables, returning the same vector. A sentence ends where
	 * the previous token has a breakAfter key or the current one a breakBefore key; only the key's
	 * presence counts, not its value.
	 */
	public Vector tagVector (Vector toTag)
	{
		String sentence="";
		// One more than the toTag index of the current sentence's first token, because it is set
		// to vpos+1 after that token was put into sentence.
		int startIndex=0;
		Hashtable prev=new Hashtable();
		// This breakAfter makes the first token open a sentence; the tagging run it triggers works
		// on an empty sentence and writes nothing.
		prev.put("breakAfter","1");
		  // The sentinel's breakBefore forces the last real sentence to be tagged inside the loop;
		  // it is added to the caller's vector and removed again before returning.
		  Hashtable lasttok=new Hashtable();
		  lasttok.put("word","EOF");
		  lasttok.put("breakBefore","1000");
		  toTag.add(lasttok);

		boolean breakpoint=false; // < true if a sentence boundary lies between the previous and the current token
		for (int vpos=0;vpos<toTag.size();vpos++) {
			Hashtable curr=(Hashtable)toTag.elementAt(vpos);
			breakpoint=false;
			if (prev.containsKey("breakAfter")||curr.containsKey("breakBefore"))
				breakpoint=true;

			if (!breakpoint)
				sentence=sentence + " " + curr.get("word");
			else {
				// Runs the same search as tagString on the collected sentence.
				String line=sentence;
				line="<BOS> <BOS> " + line;
							
				//	1. split line into single words
				String[] items=line.split(" +");
				int nr_of_words=items.length;
				String[] words=new String[nr_of_words];
				for (int i=0;i<nr_of_words;i++)
					words[i]=items[i];

				String origwords[]=new String[words.length];
				for (int i=0;i<words.length;i++)
					origwords[i]=words[i];
			
				Vector tagmaxprob=new Vector();
				
				// Initialize value for empty tag ("-")
				for (int i=0;i<taglist.getNrOfTags();i++) {
					double inval=0;
					if (i==taglist.getCodeForTag("-"))
						inval+=1.0;			
					tagmaxprob.add(new DoubleAndIntValue(inval,i));
				}

				double maxprob[][]=new double[nr_of_words][taglist.getNrOfTags()];
				int backpoint[][]=new int[nr_of_words][taglist.getNrOfTags()];

				// initialize first two possitions in matrices
				for (int i=0;i<taglist.getNrOfTags();i++) {
					if (i==taglist.getCodeForTag("-")) {
						maxprob[0][i]=1.0;
						maxprob[1][i]=1.0;
						backpoint[0][i]=taglist.getCodeForTag("-");
						backpoint[1][i]=taglist.getCodeForTag("-");
					} else {
						maxprob[0][i]=0.0;
						maxprob[1][i]=0.0;
						backpoint[0][i]=taglist.getCodeForTag("-");
						backpoint[1][i]=taglist.getCodeForTag("-");
					}
				}
				if (debug)
					System.out.println("Initialized matrices for " + nr_of_words + " words and " + taglist.getNrOfTags() + " tags");
				// 2. For all words: get the lexical probability for each tag
				for (int pos=2;pos<nr_of_words;pos++) {
					double allLexProbs[] = lexicon.getTagDistribution(words[pos]);
					Collections.sort(tagmaxprob);
					
					// 3. produce a set of possible previous tags from previous probs.
					Vector acceptTags=new Vector();
					int count=0;
					double absmaxprob=0;
					Enumeration e=tagmaxprob.elements();
					while (e.hasMoreElements()) {
						DoubleAndIntValue current=(DoubleAndIntValue)e.nextElement();
						if (count<beamwidth) {
							count++;
							if (current.getProbability()>0) {
								acceptTags.add(new Integer(current.getTagNr()));
								if (debug)
									System.out.println("accepted: tagnr " + current.getTagNr() + " with p=" +current.getProbability());
								if (absmaxprob<current.getProbability())
									absmaxprob=current.getProbability();
							}
						}
					}
					// Same rescaling as in tagString, applied only to the previous row.
					if (absmaxprob<1e-200) // < (super small value)
						for (int i=0;i<taglist.getNrOfTags();i++)
							maxprob[pos-1][i]=maxprob[pos-1][i]*1E100; // rescale to avoid underflow
					tagmaxprob=new Vector();

					// distribute the probs of the previous word to all possible combinations of pPPT,pPT,T
					for (int tag=0;tag<taglist.getNrOfTags();tag++) {

						if (debug)
							System.out.println("Processing tag for word " + tag + " " + words[pos]);
						double curr_maxprob=-1;
						int curr_backpoint=-1;

						double lexprob=allLexProbs[tag];

						Enumeration pt=acceptTags.elements();
						while (pt.hasMoreElements()) {
							int prevtag=((Integer)pt.nextElement()).intValue();
							int prevprevtag=backpoint[pos-1][prevtag];

							double prev_sequence_prob=maxprob[pos-1][prevtag];

							double trans_prob=transitions_fast.getTransProb(prevprevtag, prevtag, tag);
							
							// probability of the current sequence
							double curr_prob=prev_sequence_prob*trans_prob*lexprob;

							if (debug && curr_prob>0)
								System.out.println("word: " + words[pos] + "   Tag seq: " + prevprevtag + " " + prevtag + " " + tag + "  prob: " + curr_prob);
							if (curr_prob>curr_maxprob) {
								// The current sequence is better than any found before
								curr_maxprob=curr_prob;
								curr_backpoint=prevtag;
							}
						}
						maxprob[pos][tag]=curr_maxprob;
						backpoint[pos][tag]=curr_backpoint;
						if (debug) 
							System.out.println("Tag and backpointer: " + tag + " " + curr_backpoint);
						tagmaxprob.add(new DoubleAndIntValue(curr_maxprob,tag));
					}				
				}
				String tagSequence[]=new String[nr_of_words];
				int maxtag=0;
				double maxtag_prob=-1;
				for (int tag=0;tag<taglist.getNrOfTags();tag++) {
					if (maxprob[nr_of_words-1][tag]>maxtag_prob) {
						maxtag=tag;
						maxtag_prob=maxprob[nr_of_words-1][tag];
					}
				}
				for (int pos=nr_of_words-1;pos>=0;pos--) {
					tagSequence[pos]=taglist.getTagForCode(maxtag);
					maxtag=backpoint[pos][maxtag];
				}						

				if (debug)
					System.out.println(" ----- Sentence result: ------- ");
				// Position pos maps back to toTag index startIndex-3+pos: for a sentence starting
				// at token 5, startIndex is 6 and pos 2 writes to index 5.
				for (int pos=2;pos<nr_of_words;pos++) {
					String guess="";
					boolean inLex=lexicon.containsWord(words[pos]);
					if (!inLex)
						guess="";

					((Hashtable)toTag.elementAt(startIndex-3+pos)).put("POS",tagSequence[pos]);				
					if (verbose) 
						System.out.print(" " + origwords[pos] + "/" + tagSequence[pos] + guess);
				}		
			if (verbose)
				System.out.println();
				// The token that triggered the break starts the next sentence, so it is kept for
				// the next tagging run.
				sentence=(String)curr.get("word");
				startIndex=vpos+1;
			}
			prev=curr;
		}
		// Removes the sentinel added at the start.
		toTag.removeElementAt(toTag.size()-1);
		return toTag;
	}
	
	/**
	 * Treats each line as one sentence: fields before column are echoed with tabs, the chosen
	 * field is tagged, and later fields follow after a tab, so column 1 of "id\tx y\tz" prints
	 * "id\t x/A y/B\tz". A line with fewer than column+1 fields makes lineparts[column] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void tagFile(String textfile,int column) throws java.io.IOException,java.io.FileNotFoundException
	{
		BufferedReader textFileReader = new BufferedReader(new FileReader(textfile));

		String line=null;

		// 3a. iterate over lines (to keep potential information on sentence boundaries)
		Vector tagmaxprob=new Vector();
		// The finally block closes the reader even when reading or tagging throws.
		try {
		while ((line=textFileReader.readLine())!=null) {
			if (debug)
				System.out.println("Tagging line:"+line);
			String lineparts[]=line.split("\t");
			for (int i=0;i<column;i++)
					System.out.print(lineparts[i]+"\t");
			line=lineparts[column];
				line="<BOS> <BOS> " + line;
							
				//	1. split line into single words
				String[] items=line.split(" +");
				int nr_of_words=items.length;
				String[] words=new String[nr_of_words];
				for (int i=0;i<nr_of_words;i++)
					words[i]=items[i];

				String origwords[]=new String[words.length];
				for (int i=0;i<words.length;i++)
					origwords[i]=words[i];
			
				// Reset for every line so the beam starts again from the "-" seed.
				tagmaxprob=new Vector();
				
			// Initialize value for empty tag ("-")
				for (int i=0;i<taglist.getNrOfTags();i++) {
					double inval=0;
					if (i==taglist.getCodeForTag("-"))
						inval+=1.0;			
					tagmaxprob.add(new DoubleAndIntValue(inval,i));
				}

				double maxprob[][]=new double[nr_of_words][taglist.getNrOfTags()];
				int backpoint[][]=new int[nr_of_words][taglist.getNrOfTags()];

				// initialize first two possitions in matrices
				for (int i=0;i<taglist.getNrOfTags();i++) {
					if (i==taglist.getCodeForTag("-")) {
						maxprob[0][i]=1.0;
						maxprob[1][i]=1.0;
						backpoint[0][i]=taglist.getCodeForTag("-");
						backpoint[1][i]=taglist.getCodeForTag("-");
					} else {
						maxprob[0][i]=0.0;
						maxprob[1][i]=0.0;
						backpoint[0][i]=taglist.getCodeForTag("-");
						backpoint[1][i]=taglist.getCodeForTag("-");
					}
				}
				if (debug)
					System.out.println("Initialized matrices for " + nr_of_words + " words and " + taglist.getNrOfTags() + " tags");
			// 2. For all words: get the lexical probability for each tag
				for (int pos=2;pos<nr_of_words;pos++) {
					double allLexProbs[] = lexicon.getTagDistribution(words[pos]);
					Collections.sort(tagmaxprob);
					
					// 3. produce a set of possible previous tags from previous probs.
					Vector acceptTags=new Vector();
					int count=0;
					double absmaxprob=0;
					Enumeration e=tagmaxprob.elements();
					while (e.hasMoreElements()) {
						DoubleAndIntValue current=(DoubleAndIntValue)e.nextElement();
						if (count<beamwidth) {
							count++;
							if (current.getProbability()>0) {
								acceptTags.add(new Integer(current.getTagNr()));
								if (debug)
									System.out.println("accepted: tagnr " + current.getTagNr() + " with p=" +current.getProbability());
								if (absmaxprob<current.getProbability())
									absmaxprob=current.getProbability();
							}
						}
					}
					if (absmaxprob<1e-200) // < (super small value)
						for (int i=0;i<taglist.getNrOfTags();i++)
							maxprob[pos-1][i]=maxprob[pos-1][i]*1E100; // rescale to avoid underflow
					tagmaxprob=new Vector();

					// distribute the probs of the previous word to all possible combinations of pPPT,pPT,T
					for (int tag=0;tag<taglist.getNrOfTags();tag++) {

						if (debug)
							System.out.println("Processing tag for word " + tag + " " + words[pos]);
						double curr_maxprob=-1;
						int curr_backpoint=-1;

						double lexprob=allLexProbs[tag];

						Enumeration pt=acceptTags.elements();
						while (pt.hasMoreElements()) {
							int prevtag=((Integer)pt.nextElement()).intValue();
							int prevprevtag=backpoint[pos-1][prevtag];

							double prev_sequence_prob=maxprob[pos-1][prevtag];

							double trans_prob=transitions_fast.getTransProb(prevprevtag, prevtag, tag);
							
							// probability of the current sequence
							double curr_prob=prev_sequence_prob*trans_prob*lexprob;

							if (debug && curr_prob>0)
								System.out.println("word: " + words[pos] + "   Tag seq: " + prevprevtag + " " + prevtag + " " + tag + "  prob: " + curr_prob);
							if (curr_prob>curr_maxprob) {
								// The current sequence is better than any found before
								curr_maxprob=curr_prob;
								curr_backpoint=prevtag;
							}
						}
						maxprob[pos][tag]=curr_maxprob;
						backpoint[pos][tag]=curr_backpoint;
						if (debug) 
							System.out.println("Tag and backpointer: " + tag + " " + curr_backpoint);
						tagmaxprob.add(new DoubleAndIntValue(curr_maxprob,tag));
					}				
				}
				String tagSequence[]=new String[nr_of_words];
				int maxtag=0;
				double maxtag_prob=-1;
				for (int tag=0;tag<taglist.getNrOfTags();tag++) {
					if (maxprob[nr_of_words-1][tag]>maxtag_prob) {
						maxtag=tag;
						maxtag_prob=maxprob[nr_of_words-1][tag];
					}
				}
				for (int pos=nr_of_words-1;pos>=0;pos--) {
					tagSequence[pos]=taglist.getTagForCode(maxtag);
					maxtag=backpoint[pos][maxtag];
				}						

				if (debug)
					System.out.println(" ----- Sentence result: ------- ");
				// Printed unconditionally, not under verbose, because standard output is this
				// method's only result.
				for (int pos=2;pos<nr_of_words;pos++) {
					String guess="";
					boolean inLex=lexicon.containsWord(words[pos]);
					if (!inLex)
						guess="";

					System.out.print(" " + origwords[pos] + "/" + tagSequence[pos] + guess);
				}		
				// Fields after the tagged one are printed in their original order, each after a
				// tab, before the line ends.
				for (int i=column+1;i<lineparts.length;i++)
					System.out.print("\t"+lineparts[i]);
				System.out.println();
		}
		} finally {
			textFileReader.close();
		}
	}

	
}
