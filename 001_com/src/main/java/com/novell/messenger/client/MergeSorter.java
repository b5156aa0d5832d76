package com.novell.messenger.client;

/** Sorts based on index comparator */
public class MergeSorter
{
    private IntPairFunction comp;
    /** 
     *  Constructs a mergeSorter 
     * @param c - 	An IntPairFunction which compares the contents of the 
     * 					the array for a given pair of indexes.
     */
    public MergeSorter(IntPairFunction c)
    {
        comp = c;
    }
    /** 
     *  Sorts the data. The source array is used as a work area.
     * @param src	The source integer array, also used as a work area
     * @param dest	The array that receives the sorted data
     */
    public void sort(int[] src, int[] dest)
    {
        mergeSort(src, dest, 0, src.length);
    }
    private void mergeSort(int[] src,int[] dest,int low,int high)
    {
        int length = high - low;
        if (length < 2)
            return;

        int middle = (low + high) / 2;
        mergeSort(dest, src, low, middle);
        mergeSort(dest, src, middle, high);        
        int p = low, q = middle;        
        // For ranges of 4 or more, if the two halves are already in order, copy them instead of
        // merging.
        if (high - low >= 4 && comp.combine(src[middle - 1], src[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                dest[i] = src[i];
            }
            return;
        }
        for (int i = low; i < high; i++)
        {
            // Takes from the right half only when the left is used up or its element compares
            // greater. Equal keys keep their order.
            if (q < high&& (p >= middle|| comp.combine(src[p], src[q]) > 0))
            {
                dest[i] = src[q++];
            }
            else
            {
                dest[i] = src[p++];
            }
        }
    }
}
