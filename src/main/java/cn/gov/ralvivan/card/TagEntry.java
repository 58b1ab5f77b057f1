/*
 * Pair of a tag string and an int length, set only in the constructor.
 */
package cn.gov.ralvivan.card;

public class TagEntry {
	
	private String tag;
	private int length;
	
	public TagEntry(String tag, int length) {
		super();
		this.tag = tag;
		this.length = length;
	}

	public String getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}
}
