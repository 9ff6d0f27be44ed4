import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class TableComp {

	public static void main(String args[]) throws FileNotFoundException {
		
		// The first character is dropped and the rest is split on '*', so "*a.csv*b.csv" gives
		// "a.csv" and "b.csv".
		args[0] = args[0].substring(1);
		String[] files = args[0].split("\\*");

		for (int c = 0; c < files.length; c++) {

			// Create scanners for the nmm and csv
			Scanner csv = null;
			Scanner nmm = null;

			// Open CSV
			try {
				csv = new Scanner(new File(files[c]));
			} catch (FileNotFoundException e) {
				System.err.println("ERROR: " + files[c] + " not found.");
				System.exit(1);
			}

			// Open NMM
			try {
				// The last three characters are replaced, so "table.csv" is paired with
				// "table.nmm".
				nmm = new Scanner(new File(files[c].substring(0,
						files[c].length() - 3)
						+ "nmm"));
			} catch (FileNotFoundException e) {
				System.err.println("ERROR: Nightmare Module for " + files[c]
						+ " not found.");
				System.exit(1);
			}

			// This will be used to hold the CSV file
			ArrayList<String[]> map = new ArrayList<String[]>();

			// Read each line from the CSV
			while (csv.hasNextLine()) {

				String line = csv.nextLine();
				map.add(line.split(","));

			}

			// This will be used to hold the list 'entries' of the NMM
			ArrayList<Entry> entries = new ArrayList<Entry>();

			// Skip the first two lines
			for (int i = 0; i < 2; i++) {
				nmm.nextLine();
			}

			// Read the next line of the nmm. This contains the location of the
			// table
			String TableOffset = nmm.nextLine();

			// Skip a line
			nmm.nextLine();

			// Get the size of each table entry
			int EntrySize = nmm.nextInt();

			// Skip four lines
			for (int i = 0; i < 4; i++) {
				// nextInt leaves the rest of its line unread, so the first of these calls only
				// finishes the entry-size line.
				nmm.nextLine();
			}

			// Create a loop that will read in each entry and then break out of
			// it when done
			while (true) {
				try {

					// Gather all info for the entry
					String Name = nmm.nextLine();
					int Location = nmm.nextInt();
					// This consumes the rest of the number's line, so the next read starts on a
					// fresh line.
					nmm.nextLine();
					int Size = nmm.nextInt();
					nmm.nextLine();

					// Create a new entry and add it to entries
					entries.add(new Entry(Name, Location, Size, null));

					// Skip two lines
					nmm.nextLine();
					nmm.nextLine();

					// Read the next line; if it starts with a # one more
					// line is skipped
					String List = nmm.nextLine();

					// Check if there is a # line
					if (!List.equals("")) {
						// The empty check comes first because charAt(0) throws on an empty line.
						if (List.charAt(0) == '#') {
							nmm.nextLine();
						}
					}

				}
				// If no such line exists, we have reached the end of entries
				catch (NoSuchElementException e) {
					// A non-numeric location or size also lands here, because
					// InputMismatchException is a NoSuchElementException. An entry is added only
					// after its name, location and size are all read.
					break;
				}

			}

			// This hold the event data
			ArrayList<Index> fin = new ArrayList<Index>();

			// For each of the previous mapped lines, the event data is
			// formatted and added into fin
			for (int i = 1; i < map.size(); i++) {

				// Create a counter that looks at all values
				// between entries that are undefined
				int Counter = 0;

				// Create an index that is suited to contain the
				// event data
				fin.add(new Index(EntrySize));

				// Parse through all entries
				for (int j = 1; j < map.get(i).length; j++) {

					// If the name is known, place the value at its entry's
					// location
					if (!map.get(0)[j].equals("##UNKNOWN##")) {

						// Attempt to find the matching entry within the
						// entries map
						int Position = findEntry(entries, map.get(0)[j]);

						// Check if found
						if (Position != -1) {

							// Add this entry + value to the index
							fin.get(i - 1).set(entries.get(Position).getLocation(),
									new Entry(map.get(0)[j], entries.get(Position).getLocation(),
											entries.get(Position).getSize(), map.get(i)[j]));

							// Increase the counter so that we can know the
							// location of the last index we just filled
							Counter = entries.get(Position).getLocation() + entries.get(Position).getSize();

						}
						// Exit with error message
						else {
							System.err.println("ERROR: In " + files[c]);
							System.err.println("No entry " + map.get(0)[j] + " exists in its NMM.");
							// The table in error is reported, and the non-zero status tells that
							// its .event was not written.
							System.exit(1);
						}

					}
					// If the name is unknown, fill in memory byte by byte
					else {

						// This will be used to pass useful information around
						String str = map.get(i)[j];

						// First we initiate that this entry is not a hex
						// string, this will become important later
						boolean isHex = false;

						String toAdd;

						// Check if hex
						if (str.startsWith("0x")) {
							str = str.substring(2);
							isHex = true;
						}

						// If the length of the string is odd, we need to pad
						// with a zero
						if (str.length() % 2 != 0) {
							// "0xABC" becomes "0ABC" and is written as 0x0A then 0xBC.
							str = "0" + str;
						}

						// Go through each pair inside of the string and adds
						// it into fin
						while (str.length() != 0) {

							// If it's hex, put back the 0x prefix
							if (isHex) {
								toAdd = "0x" + str.substring(0, 2);
							} else {
								toAdd = str.substring(0, 2);
							}

							// toAdd is added as an entry of size 1
							fin.get(i - 1).set(Counter, new Entry("##UNKNOWN##", Counter, 1, toAdd));

							// Get the next item in str and loop
							str = str.substring(2);
							Counter++;

						}

					}

				}
			}

			// Finally we have added in the event data into fin and are ready to
			// write it all to a file
			try {
				// Create our writer
				Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(files[c]
						.substring(0, files[c].length() - 3)
						+ "event"))));

				System.out.println("Assembling  " + files[c]);

				// The first line of the CSV determines what this module is
				// If it is inline, we write its name as a label.
				// Otherwise we write the ORG statement that is needed
				w.write("\nALIGN 4\n");
				// "INLINE MyTable" writes the label "MyTable:".
				if (map.get(0)[0].startsWith("INLINE")) {
					w.write(map.get(0)[0].substring(7) + ":\n");
				} else {
					w.write("PUSH\nORG " + TableOffset + "\n");
				}

				for (int i = 0; i < fin.size(); i++) {
					w.write(fin.get(i).toString() + "\n");
				}

				// This closes the PUSH written above, so the two conditions must stay the same.
				if (!map.get(0)[0].startsWith("INLINE")) {
					w.write("POP\n");
				}

				csv.close();
				nmm.close();
				w.close();

			} catch (IOException e) {
				System.err
						.println("ERROR: Problem in writing to " + files[c].substring(0, files[c].length() - 3) + "event" + ".");
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns the position in the list, not the byte location, for the first matching name, or -1
	 * if none matches.
	 */
	public static int findEntry(ArrayList<Entry> entries, String name) {

		// Method to find entry that contains 'name'

		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
