/**
 * Holds one entry: the expanded word and its decoded translation.
 */
class Translation
{
	String word;
	String translation;

	Translation(Dictionary dictionary, String word, String translation)
	{
		this.word = word;
		this.translation = translation;
	}
}
