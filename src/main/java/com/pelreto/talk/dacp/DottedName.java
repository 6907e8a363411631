/*
 * Splits a dotted string from the right into four parts. The last three dot-separated pieces go to
 * last, third and second, and everything before them, remaining dots included, goes to first.
 * toString joins the four parts back with dots inside angle brackets.
 */
package com.pelreto.talk.dacp;

final class DottedName {

	final String first;
	final String second;
	final String third;
	final String last;

	/**
	 * With fewer than three dots the unused parts stay empty; for example "x.y" gives first "x",
	 * second "", third "" and last "y".
	 */
	DottedName(final String s) throws Exception {
		final StringBuffer sb = new StringBuffer(256);
		String two = "";
		String three = "";
		String four = "";
		int count = 1;
		// Splits the last three dot-separated parts off the end; everything
		// before them stays in first
		for (int i = s.length() - 1; i >= 0; i--) {
			final char c = s.charAt(i);
			switch (c) {
			case '.':
				switch (count) {
				case 1:
					four = sb.toString();
					count++;
					sb.setLength(0);
					break;
				case 2:
					three = sb.toString();
					count++;
					sb.setLength(0);
					break;
				case 3:
					two = sb.toString();
					count++;
					sb.setLength(0);
					break;
				// After three dots, further dots are kept as text, so "a.b.c.d.e" gives first
				// "a.b", second "c", third "d" and last "e".
				default:
					sb.insert(0, c);
					break;
				}
				break;
			default:
				sb.insert(0, c);
				break;
			}
		}
		first = sb.toString();
		second = two;
		third = three;
		last = four;
	}

	public final String toString() {
		final StringBuffer sb = new StringBuffer(256);
		sb.append("<");
		sb.append(first);
		sb.append(".");
		sb.append(second);
		sb.append(".");
		sb.append(third);
		sb.append(".");
		sb.append(last);
		sb.append(">");
		return sb.toString();
	}
}
