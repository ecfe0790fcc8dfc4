/*
 * Draws 1000 random numbers from Evolve, scales each by five, offsets it by two and truncates it
 * into ten buckets, then prints the count in each bucket.
 */
package ac.essex.ooechs.imaging.commons;

import ac.essex.gp.Evolve;

public class Test {

    public static void main(String[] args){
        int[] data = new int[10];

        for(int i = 0; i < 1000; i++){
            data[2 + (int) (Evolve.getRandomNumber() * 5)]++;
        }

        for(int i = 0; i < data.length; i++){
            System.out.println(i + ":  " + data[i]);
        }
    }
}
