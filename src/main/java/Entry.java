/**
 * Holds one named field of a table row: its byte offset, its width in bytes, and its text value,
 * which is null when only the layout is described.
 */
public class Entry {
	
	private String Name;
	private int Location;
	private int Size;
	private String Value;

	public Entry(String name, int loc, int size, String value) {
		this.Name = name;
		this.Location = loc;
		this.Size = size;
		this.Value = value;
	}

	public String getName() {
		return Name;
	}

	public int getLocation() {
		return Location;
	}

	public int getSize() {
		return Size;
	}

	public String getValue() {
		return Value;
	}
}
