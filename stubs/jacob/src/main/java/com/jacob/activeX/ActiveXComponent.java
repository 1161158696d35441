/*
 * Stand-in for jacob's ActiveXComponent (see README, stubs/jacob). Microsoft Word cannot run here:
 * this models the few Word members WordUtil uses on a document read as UTF-8 text -- Documents.Open,
 * Selection (HomeKey, Find, Text), Find (Text, Execute), WordBasic.FileSaveAs, Close and Quit.
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps one open document's text and a selection span (start to end): HomeKey resets it,
 * Find.Execute moves it to the next match at or after start, and Selection.Text replaces it.
 */
public class ActiveXComponent extends Dispatch {

	private StringBuilder text;
	private int start;
	private int end;
	private String findText;

	private final Dispatch documents = new Dispatch() {
		protected Variant callMember(String name, Object[] args) {
			if (!"Open".equals(name)) {
				return super.callMember(name, args);
			}
			try {
				text = new StringBuilder(new String(Files.readAllBytes(new File((String) args[0]).toPath()),
						StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			start = end = 0;
			return new Variant(document);
		}
	};

	private final Dispatch document = new Dispatch() {
		protected Variant callMember(String name, Object[] args) {
			if (!"Close".equals(name)) {
				return super.callMember(name, args);
			}
			text = null;
			return null;
		}
	};

	private final Dispatch find = new Dispatch() {
		protected Variant callMember(String name, Object[] args) {
			if (!"Execute".equals(name)) {
				return super.callMember(name, args);
			}
			int found = text.indexOf(findText, start);
			if (found >= 0) {
				start = found;
				end = found + findText.length();
			}
			return new Variant(found >= 0);
		}

		protected void putMember(String name, Object value) {
			if (!"Text".equals(name)) {
				super.putMember(name, value);
			}
			findText = String.valueOf(value);
		}
	};

	private final Dispatch selection = new Dispatch() {
		protected Variant callMember(String name, Object[] args) {
			if ("HomeKey".equals(name)) {
				start = end = 0;
				return null;
			}
			if ("Find".equals(name)) {
				return new Variant(find);
			}
			return super.callMember(name, args);
		}

		protected void putMember(String name, Object value) {
			if (!"Text".equals(name)) {
				super.putMember(name, value);
			}
			String replacement = String.valueOf(value);
			text.replace(start, end, replacement);
			end = start + replacement.length();
		}
	};

	private final Dispatch wordBasic = new Dispatch() {
		protected Variant callMember(String name, Object[] args) {
			if (!"FileSaveAs".equals(name)) {
				return super.callMember(name, args);
			}
			try {
				Files.write(new File((String) valueOf(args[0])).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return null;
		}
	};

	public ActiveXComponent(String programId) {
		if (!"Word.Application".equals(programId)) {
			throw new IllegalArgumentException("Only Word.Application is modelled: " + programId);
		}
	}

	/**
	 * Visible is dropped here, whereas jacob's setProperty passes it to Word, which shows or hides
	 * its window.
	 */
	public void setProperty(String name, Variant value) {
		if (!"Visible".equals(name)) {
			putMember(name, value);
		}
	}

	public Variant getProperty(String name) {
		if ("Documents".equals(name)) {
			return new Variant(documents);
		}
		if ("Selection".equals(name)) {
			return new Variant(selection);
		}
		return getMember(name);
	}

	public Variant invoke(String name, Variant[] args) {
		return callMember(name, args);
	}

	protected Variant callMember(String name, Object[] args) {
		if ("WordBasic".equals(name)) {
			return new Variant(wordBasic);
		}
		if ("Quit".equals(name)) {
			return null;
		}
		return super.callMember(name, args);
	}

	/**
	 * Empty here, whereas jacob's safeRelease frees the COM reference.
	 */
	public void safeRelease() {
	}
}
