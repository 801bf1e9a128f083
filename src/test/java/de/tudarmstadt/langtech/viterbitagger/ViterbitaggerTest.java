/*
 * Runs the three entry points of Viterbitagger: tagging a string, tagging a vector of token tables
 * split into sentences by markers, and the command line. Each test checks the exact output, so a
 * change to the shipped model files can make these tests fail.
 */
package de.tudarmstadt.langtech.viterbitagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * The jobs, through the shipped model at posdata/ptb3-tagger.
 */
public class ViterbitaggerTest {

	@Test
	public void tagsString() throws Exception
	{
		// The two occurrences of "saw" get VBD and NN, so the tag depends on the context and not
		// only on the word.
		assertEquals(" I/PRP saw/VBD the/DT saw/NN ./.",new Viterbitagger().addPOStags("I saw the saw ."));
		// A second instance with another model leaves the first one's model in place.
		File model=File.createTempFile("model","");
		model.deleteOnExit();
		// A tiny model with two tags, "-" and "X". "I" has probability 0 for "-" and 1 for X. No
		// trigrams are listed, so every transition is UNSEENPROB, and X wins for "I".
		String files[][]={{".taglist","-\nX\n"},{".lexicon","I 0 1\n"},{".transitions",""}};
		for (String file[] : files) {
			File modelfile=new File(model.getPath() + file[0]);
			modelfile.deleteOnExit();
			Files.writeString(modelfile.toPath(),file[1]);
		}
		Viterbitagger first=new Viterbitagger();
		Viterbitagger second=new Viterbitagger(model.getPath());
		assertEquals(" I/X",second.addPOStags("I"));
		// The default-model instance runs after the second one is built, so a model shared between
		// instances would show here as wrong tags.
		assertEquals(" I/PRP saw/VBD the/DT saw/NN ./.",first.addPOStags("I saw the saw ."));
	}

	@Test
	public void tagsVectorSplitAtBreakAfterAndBreakBefore()
	{
		String words[]="I can go . xyzzy saw it xyzzy saw the can .".split(" ");
		Vector<Hashtable<String,String>> tokens=new Vector<Hashtable<String,String>>();
		for (String word : words) {
			Hashtable<String,String> token=new Hashtable<String,String>();
			token.put("word",word);
			tokens.add(token);
		}
		// The breakAfter marker on "." (index 3) ends a sentence after it. The breakBefore marker
		// on the second "xyzzy" (index 7) starts a new sentence at it.
		tokens.get(3).put("breakAfter","1");
		tokens.get(7).put("breakBefore","1");
		Vector tagged=new Viterbitagger().addPOStags(tokens);
		// The input tables themselves get a "POS" entry, which the loop below reads back.
		assertEquals(words.length,tagged.size());
		String tags="";
		for (Hashtable<String,String> token : tokens)
			tags=tags + " " + token.get("POS");
		// Each unknown "xyzzy" starts a sentence, so it is tagged from "- -" and not from the tags before.
		assertEquals(" PRP MD VB . PRP VBD PRP PRP VBD DT NN .",tags);
	}

	@Test
	public void mainTagsColumnOfFile() throws Exception
	{
		File textfile=File.createTempFile("text",".tsv");
		textfile.deleteOnExit();
		// Tab-separated lines. Column 1, counting from 0, holds the text to tag, and the other
		// columns are copied to the output unchanged.
		Files.writeString(textfile.toPath(),"1\tI saw the saw .\tx\n2\tthe can is old .\ty\n");
		// The real streams are restored in finally, so that a failure in main doesn't leave later
		// tests writing into these buffers.
		PrintStream stdout=System.out;
		PrintStream stderr=System.err;
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		ByteArrayOutputStream err=new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(out,true));
			System.setErr(new PrintStream(err,true));
			// Arguments: the input file, the column index, and the model path without its
			// extensions.
			Viterbitagger.main(new String[] {textfile.getPath(),"1","posdata/ptb3-tagger"});
			// With no arguments, main is expected to write a usage message to stderr and nothing
			// to stdout.
			Viterbitagger.main(new String[0]);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		assertEquals("1\t I/PRP saw/VBD the/DT saw/NN ./.\tx\n2\t the/DT can/NN is/VBZ old/JJ ./.\ty\n",out.toString());
		assertTrue(err.toString().startsWith("usage:"));
	}
}
