/*
 * Runs one line's probe on its own thread by passing the line and the total line count to
 * LineSelector.checkLine.
 */
package com.garsadex.ssl.vpn.line;

class LineProbeThread extends Thread {
	final LineSelector owner;
	final LineInfo line;
	final int lineCount;

	LineProbeThread(LineSelector owner, LineInfo line, int lineCount) {
		this.owner = owner;
		this.line = line;
		this.lineCount = lineCount;
	}

	@Override
	public void run() {
		owner.checkLine(line, lineCount);
	}
}
