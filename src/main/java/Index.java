/**
 * Holds one table row as slots indexed by byte offset; toString writes filled slots and a zero
 * byte for each gap, adding a size directive whenever the width changes.
 */
public class Index {
	
	private Entry[] entries;
	
	public Index(int size){
		entries = new Entry[size];
	}
	
	public void set(int index, Entry entry){
		entries[index] = entry;
	}
	
	@Override
	public String toString(){

		int currSize = 0;
		String str = "";
		
		// i advances by the size of each filled entry, or by one for an empty slot
		for(int i = 0; i < entries.length; ){
			
			if(entries[i] != null){
				if(currSize != entries[i].getSize()){
					
					switch(entries[i].getSize()){
					
					case 1:
						str += " ; BYTE";
						break;
					case 2:
						str += " ; SHORT";
						break;
					case 4:
						str += " ; WORD";
						break;
						
					}
					currSize = entries[i].getSize();
				}
				
				str += " " + entries[i].getValue();
				i += entries[i].getSize();	
				continue;
			}
			
			if(currSize != 1){
				str += " ; BYTE";
				currSize = 1;
			} 
			
			str += " 0";		
			i++;
		}	
		
		// Because currSize starts at 0, a first slot of size 1, 2 or 4 emits a directive, and
		// substring(3) strips that directive's leading " ; ".
		return str.substring(3);
	}
}
