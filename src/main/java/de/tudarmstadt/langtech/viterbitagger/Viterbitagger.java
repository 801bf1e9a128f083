package de.tudarmstadt.langtech.viterbitagger;

import java.util.Vector;

public class Viterbitagger {
	
	
	String prefixfile;
	
	String lexiconfile;
	String taglistfile;
	String transitionfile;
	static String textfile;
	
	/**
	 * Each instance keeps the tagger for its own model.
	 */
	Tagger tagger;
	
	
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

	/**
	 * Arguments: textfile [column [taggerfile]]. Tags the column (default 0) of each line with the
	 * model at taggerfile (default posdata/ptb3-tagger) and prints the lines to standard output.
	 */
	public static void main(String[] args) throws java.io.IOException
	{
		if (args.length==0) {
			System.err.println("usage: Viterbitagger textfile [column [taggerfile]]");
			return;
		}
		textfile=args[0];
		int column=0;
		if (args.length>1)
			column=Integer.parseInt(args[1]);
		Viterbitagger viterbitagger;
		if (args.length>2)
			viterbitagger=new Viterbitagger(args[2]);
		else
			viterbitagger=new Viterbitagger();
		viterbitagger.tagger.tagFile(textfile,column);
	}
}
