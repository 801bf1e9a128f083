/*
 * Reads the tag set from a file and numbers the tags by line, counting from 0. These codes index
 * the lexicon's probability columns and the transition table, so both must be built from the same
 * file.
 */
package de.tudarmstadt.langtech.viterbitagger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class TagList {

	Vector<String> tags=new Vector<String>();
	Hashtable<String,Integer> codes=new Hashtable<String,Integer>();

	/**
	 * One tag a line; a tag's code is its line number, counting from 0.
	 */
	public TagList(String taglistfile)
	{
		try (BufferedReader taglistReader=new BufferedReader(new FileReader(taglistfile))) {
			String line=null;
			while ((line=taglistReader.readLine())!=null) {
				// A repeated tag line maps its name to its last position, but both entries stay in
				// tags.
				codes.put(line,tags.size());
				tags.add(line);
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read taglist file " + taglistfile,e);
		}
	}

	public int getNrOfTags()
	{
		return tags.size();
	}

	public int getCodeForTag(String tag)
	{
		// A tag that isn't in the list makes get return null, and unboxing it throws a
		// NullPointerException.
		return codes.get(tag);
	}

	public String getTagForCode(int code)
	{
		return tags.elementAt(code);
	}
}
