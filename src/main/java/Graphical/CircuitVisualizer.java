package Graphical;

import Analysis.ReadWrite;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class CircuitVisualizer {
	static final int MARGIN = 40;
	static final int COLUMN = 200;
	static final int ROW = 50;
	static final int BOX_W = 100;
	static final int BOX_H = 30;
	
	/**
	 * Opens a window that draws the generic-gate netlist in fileName ("and  g1 (n4, n1, n2);",
	 * output first): primary inputs in column 0, each gate in the column of its logic level, a
	 * line from each driving net to each gate it feeds, and the primary outputs in red.
	 */
	public CircuitVisualizer(String fileName) {
		ArrayList<String> lines = new ReadWrite().fileReader(fileName);
		ArrayList<String> inputs = new ArrayList<String>();
		ArrayList<String> outputs = new ArrayList<String>();
		// Each gate is {name, type, output net, input nets...}.
		ArrayList<String[]> gates = new ArrayList<String[]>();
		// Groups are type, instance name and net list; the whole line must match and end in ");",
		// so a gate split over lines is not drawn.
		Pattern gateLine = Pattern.compile("\\s*(\\w+)\\s+(\\w+)\\s*\\((.*)\\);");
		for (int i=0; i<lines.size(); i++) {
			String line = lines.get(i);
			if (line.startsWith("input") | line.startsWith("output")) {
				// A declaration may span several lines up to its semicolon.
				while (!line.contains(";") && i<lines.size()-1) {
					line += lines.get(++i);
				}
				ArrayList<String> ports = line.startsWith("input") ? inputs : outputs;
				// replaceFirst strips only the leading keyword, so net names that contain it
				// survive.
				for (String net : line.replaceFirst("input|output", "").replace(";", "").split(",")) {
					ports.add(net.trim());
				}
				continue;
			}
			Matcher m = gateLine.matcher(line);
			// A one-line "module name (...);" header also matches the gate pattern.
			if (m.matches() && !m.group(1).equals("module")) {
				String[] nets = m.group(3).split(",");
				String[] gate = new String[nets.length+2];
				// Type and name are swapped so gate[0] is the instance name.
				gate[0] = m.group(2);
				gate[1] = m.group(1);
				for (int k=0; k<nets.length; k++) {
					gate[k+2] = nets[k].trim();
				}
				gates.add(gate);
			}
		}
		
		// A gate's level is 1 + the highest level among the nets that feed it; the primary
		// inputs are level 0. netPoint holds where each net leaves its box.
		HashMap<String,Integer> netLevel = new HashMap<String,Integer>();
		HashMap<String,Point> netPoint = new HashMap<String,Point>();
		ArrayList<Integer> columnRows = new ArrayList<Integer>();
		ArrayList<Point> inputBoxes = new ArrayList<Point>();
		ArrayList<Point> gateBoxes = new ArrayList<Point>();
		for (String pi : inputs) {
			Point box = place(columnRows, 0);
			inputBoxes.add(box);
			netLevel.put(pi, 0);
			netPoint.put(pi, new Point(box.x+BOX_W, box.y+BOX_H/2));
		}
		for (String[] gate : gates) {
			int level = 0;
			// Inputs start at index 3, after name, type and output net.
			for (int k=3; k<gate.length; k++) {
				// Levels are found in one pass in file order, so an input driven by a gate read
				// later counts as level 0.
				level = Math.max(level, netLevel.getOrDefault(gate[k], 0));
			}
			Point box = place(columnRows, level+1);
			gateBoxes.add(box);
			netLevel.put(gate[2], level+1);
			netPoint.put(gate[2], new Point(box.x+BOX_W, box.y+BOX_H/2));
		}
		
		JPanel panel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				for (int n=0; n<gates.size(); n++) {
					Point box = gateBoxes.get(n);
					g.setColor(Color.GRAY);
					for (int k=3; k<gates.get(n).length; k++) {
						Point from = netPoint.get(gates.get(n)[k]);
						// Nets that are neither a primary input nor a gate output get no line.
						if (from != null) {
							g.drawLine(from.x, from.y, box.x, box.y+BOX_H/2);
						}
					}
					g.setColor(Color.BLACK);
					g.drawRect(box.x, box.y, BOX_W, BOX_H);
					g.drawString(gates.get(n)[0] + " " + gates.get(n)[1], box.x+5, box.y+BOX_H/2+5);
				}
				for (int n=0; n<inputs.size(); n++) {
					Point box = inputBoxes.get(n);
					g.drawRoundRect(box.x, box.y, BOX_W, BOX_H, 15, 15);
					g.drawString(inputs.get(n), box.x+5, box.y+BOX_H/2+5);
				}
				g.setColor(Color.RED);
				for (String po : outputs) {
					Point from = netPoint.get(po);
					// An output no gate or input drives is not drawn.
					if (from != null) {
						g.drawLine(from.x, from.y, from.x+20, from.y);
						g.drawString(po + " (PO)", from.x+24, from.y+5);
					}
				}
			}
		};
		panel.setBackground(Color.WHITE);
		int rows = 0;
		for (int r : columnRows) {
			rows = Math.max(rows, r);
		}
		// With 3 columns and at most 4 rows: 2*40 + 3*200 = 680 wide and 2*40 + 4*50 = 280 high.
		panel.setPreferredSize(new Dimension(2*MARGIN + columnRows.size()*COLUMN, 2*MARGIN + rows*ROW));
		// Swing components are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(fileName);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.add(new JScrollPane(panel));
			frame.pack();
			// Caps the window at 1200x800; the scroll pane reaches the rest.
			frame.setSize(Math.min(frame.getWidth(), 1200), Math.min(frame.getHeight(), 800));
			frame.setVisible(true);
		});
	}
	
	/** Takes the next free row of the column, growing the column list as needed. */
	private static Point place(ArrayList<Integer> columnRows, int column) {
		// Columns skipped by a level jump are added with 0 rows.
		while (columnRows.size() <= column) {
			columnRows.add(0);
		}
		int row = columnRows.get(column);
		columnRows.set(column, row+1);
		// Column 2, row 3 gives (40+400, 40+150) = (440, 190).
		return new Point(MARGIN + column*COLUMN, MARGIN + row*ROW);
	}
}
