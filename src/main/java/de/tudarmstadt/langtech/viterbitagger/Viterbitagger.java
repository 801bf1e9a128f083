package de.tudarmstadt.langtech.viterbitagger;

import java.util.Vector;

public class Viterbitagger {
	
	
	static String prefixfile;
	
	static String lexiconfile;
	static String taglistfile;
	static String transitionfile;
	static String textfile;
	
	/**
	 * Static, so every instance uses the tagger loaded last.
	 */
	static Tagger tagger;
	
	
	Lexicon lexicon;
	
	String taglist[];

	public Viterbitagger(String taggerpath)
	{
		init(taggerpath);
	}

	public Viterbitagger()
	{
		// Resolved against the working directory.
		init("posdata/ptb3-tagger");
	}
	
	/**
	 * Model files are taggerfile plus ".lexicon", ".taglist" and ".transitions".
	 */
	public void init(String taggerfile)
	{

		prefixfile=taggerfile;
		
		lexiconfile=prefixfile+".lexicon";
		taglistfile=prefixfile+".taglist";
		transitionfile=prefixfile+".transitions";

		tagger=new Tagger(taglistfile,lexiconfile,transitionfile);
	}

	public Vector addPOStags(Vector toTag)
	{
		return tagger.tagVector(toTag);
	}

	public String addPOStags(String toTag)
	{
		return tagger.tagString(toTag);
	}
}
