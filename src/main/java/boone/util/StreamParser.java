package boone.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contains common code and state for a "stream parser" object,
 * whose main task is to parse an input stream
 * and allow others to extract things like integer numbers,
 * comments and words.
 * This class provides the utility low-level "cursor-moving" methods
 * as well as interface for reading and reacting on the status
 * of parser.
 */
public class StreamParser {

	// ========= Fields =======================================
	
	/**
	* The stream we read data from.
	*/
	public BufferedInputStream stream;


	/**
	* Indicates state of the last read: the read byte value,
	* -1 on EOF or -2 on a read error.
	*/
	public int readState = 0;


	/**
	* The character read in the last successful reading operation, 
	* or '\0' if no reading was done yet.
	*/
	public char curChar = 0;


	/**
	* Stores text accumulated while executing some reading
	* method. This is the place from where reading methods
	* "return" their results: upon reading method's return,
	* this workBuffer contains the read data.
	*/
	public StringBuffer workBuffer = new StringBuffer();
	
	
	/**
	* The prefix string that marks start of a comment.
	* Comments are skipped by <code>readSpace</code>.
	*/
	public String commentStart = "#";



	/**
	* First char of comment start string, cached for fast access
	* from inside <code>readSpace</code>.
	*/
	public char firstCommentChar = commentStart.charAt(0);
	
	/**
	* The exception caught by the lowest-level method
	* when a reading error occurs. This exception 
	* is the central way to signal reading errors to the user. 
	* The state is emptied by <code>getReadException</code>.
	*/
	protected Exception readException = null;


	// ======== Methods ======================================

	/**
	* Creates a stream parser that will read from given input
	* stream.
	* <p>
	* The stream will be wrapped with BufferedInputStream.
	*/
	public StreamParser(InputStream stream) {
		// Buffering provides the mark/reset that readSpace relies on. Reading the first character
		// here makes curChar the current, not yet consumed character that every read method starts
		// from.
		this.stream = new BufferedInputStream(stream);
		// Prepare the reader for reading - fetch the first character...
		nextChar();
	}
	
	
	
	/**
	* Shift the parser to the next char in input stream.
	* Places the read character into variable <code>curChar</code>,
	* the return state value into variable <code>readState</code>,
	* and (in case of error) the caught exception into <code>readException</code>.
	*/
	public void nextChar() {
		try {
			readState = stream.read();
			// On EOF or error curChar keeps the last character. Every loop therefore also tests
			// readState, or it would spin forever on that character.
			if (readState >= 0) curChar =(char) readState;
		}
		catch(Exception e) {
			// Only the first error is kept until getReadException() clears it.
			if (readException == null) readException = e;
			// A state of -2 ends every reading loop, just as EOF does.
			readState = -2;
		}
		
	}



	/**
	* Returns the reading related exception that occured,
	* or null if no reading-related exceptions have been risen,
	* and clears it.
	* Thus this method can be called after all readings
	* to check whether reading completed succesfully.
	*/
	public Exception getReadException() {
		Exception re = readException;
		readException = null;
		return re;
	}



	/**
	* Trims whitespace from the end of given buffer
	* &quot;in-place&quot;,
	* mutating the string buffer accordingly.
	*/
	public void trimEnd(StringBuffer buf) {
		int pos = buf.length() -1; 
		while (pos >= 0 && buf.charAt(pos) <= ' ') pos--;
		buf.setLength(pos + 1);
	}



	/**
	* Skips whitespace, stopping upon the first
	* non-whitespace character or upon EOF.
	* Will not skip comments etc, but will return
	* upon first comment's symbol.
	*/
	public void readSpaceOnly() {
		while (curChar <= ' ' && readState >= 0) {
			nextChar();
		}
	}



	/**
	* Skips all "space" symbols, stopping as
	* soon as encounters a non-space character or EOF.
	* Also skips the comments.
	*/
	public void readSpace() {
		while (
			(curChar <= ' ' || curChar == firstCommentChar)
			&& readState >= 0
		) {
			if (curChar == firstCommentChar) {
				// Try to read the complete comment start string
				// If reached it, skip this comment.
				stream.mark(commentStart.length() + 1);
				if (expect(commentStart)) {
					// Skip until end of line or EOF
					while (curChar != '\n' && readState >= 0) {
						nextChar();
					}
					// Skip the newline character
					if (readState >= 0) nextChar();
				}
				else {
					// Goes back to just after the first comment character. Restoring curChar below
					// then gives back the state from before the attempt.
					try { stream.reset(); }
					catch (IOException e) { readException = e; readState = -2; }
					// Reinject the desired character
					curChar = commentStart.charAt(0);
					// Returns on the lone comment character, so the caller sees it as the start of
					// a token.
					return;
				}
			}
			else { nextChar(); }
		}
	}



	/**
	* Tries to read the expected string.
	* Returns <code>true</code> if the whole string was read,
	* and <code>false</code> otherwise.
	*/
	public boolean expect(String expected) {
		int pos = 0;
		for (int i = 0; i < expected.length(); i++) {
			// On a mismatch the characters matched so far stay consumed. Callers needing rollback
			// must mark and reset the stream themselves.
			if (curChar != expected.charAt(i) || readState < 0) {
				return false;
			}
			nextChar();
		}
		return true;
	}



	/**
	* Reads a "word" (a continuous string of non-whitespace
	* characters) and places it into  <code>workBuffer</code>.
	* <p>
	* Preceeding and following space, newlines etc.
	* is not skipped, this must be done separately.
	*/
	public void readWord() {
		workBuffer.setLength(0);
		// Leaves workBuffer empty if the current character is whitespace or the stream is at EOF.
		while (curChar > ' ' && readState >= 0) {
			workBuffer.append(curChar);
			nextChar();
		}
	}



	/**
	* Reads all characters to and including the
	* first newline encountered or EOF.
	* Carriage returns are not put into <code>workBuffer</code>.
	*/
	public void readLine() {
		workBuffer.setLength(0);
		while (curChar != '\n' && readState >= 0) {
			if (curChar != '\r') workBuffer.append(curChar);
			nextChar();
		}
		// Skip the last newline
		if (readState >= 0) nextChar();
		// Handles "\n\r" endings. A "\r\n" ending already works because '\r' is dropped in the
		// loop.
		if (readState >= 0 && curChar == '\r') nextChar();
	}



	/**
	* Reads all characters into <code>workBuffer</code> until the given
	* <code>ch</code> (or EOF) is met. The terminating character
	* is not consumed.
	*/
	public void readUntil(char ch) {
		workBuffer.setLength(0);
		// If curChar already equals ch, nothing is consumed and workBuffer stays empty.
		while (curChar != ch && readState >= 0) {
			workBuffer.append(curChar);
			nextChar();
		}
	}



	/**
	* Reads all characters into <code>workBuffer</code> until the given
	* <code>ch</code> or newline or EOF. The terminating character
	* is not consumed.
	* Returns <code>true</code> upon reaching the terminating character,
	* and <code>false</code> if reached newline or EOF first.
	*/
	public boolean readUntilCharOrNewline(char ch) {
		workBuffer.setLength(0);
		while (curChar != ch && curChar != '\n' && readState >= 0) {
			if (curChar != '\r') workBuffer.append(curChar);
			nextChar();
		}
		// At EOF curChar keeps the last appended character, which differs from ch, so the result
		// is false.
		return curChar == ch;
	}



	/**
	* Reads an integer number and places
	* it in <code>workBuffer</code>.
	* "Integer number" means that the number
	* consists only of digits and '-' characters.
	*/
	public void readIntNumber() {
		workBuffer.setLength(0);
		// '-' is accepted anywhere, so "1-2" is collected whole. Parsing the result is up to the
		// caller.
		while ("0123456789-".indexOf(curChar) >= 0 && readState >= 0) {
			workBuffer.append(curChar);
			nextChar();
		}
	}



	/**
	* Like <code>readIntNumber</code>, but also accepts
	* '.', 'E' and 'e' characters.
	*/
	public void readFloatNumber() {
		workBuffer.setLength(0);
		// '+' is not accepted, so "1e+5" stops at '+' and leaves "1e" in workBuffer.
		while ("0123456789-.Ee".indexOf(curChar) >=  0 && readState >= 0) {
			workBuffer.append(curChar);
			nextChar();
		}
	}
	
	
}
