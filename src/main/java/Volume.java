/**
 * One volume file: its index prefix, which seeds decompression, and its first word.
 */
class Volume
{
	String prefix;
	String start;

	Volume(Dictionary dictionary) {}
}
