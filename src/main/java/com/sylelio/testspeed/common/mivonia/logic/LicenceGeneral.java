/*
 * Builds a 16 by 16 byte grid holding each value 0 to 255 exactly once, scrambles it with a fixed
 * recipe picked by the last decimal digit of an id, and then reads 24 bytes out of it along one of
 * ten fixed paths picked by the last digit of a second number. TableCreat fills Table through
 * InitTable, then applies Change7 plus three more moves, each a flip, rotation, transpose,
 * quadrant swap or row swap, so the grid stays a permutation of 0..255. GetUserByteInfo must run
 * TableCreat before reading, because Table and its scratch copy Ary are static and shared by every
 * call. GetUserStrInfo turns those 24 bytes into a 48-character uppercase hex string.
 */
package com.sylelio.testspeed.common.mivonia.logic;

public class LicenceGeneral {
	/**
	 * Both sizes must stay equal at 16. Change3, Change4, Change5 and Change6 treat the grid as
	 * square, and Change8 and Change9 hardcode 16 columns and their row pairs.
	 */
	static int COLS =16;
	static int ROWS =16;
	/**
	 * The working grid. Every TableCreat call overwrites all 256 cells, so its contents depend
	 * only on the last call.
	 */
	static byte Table[][]= new byte[ROWS][COLS];
	/**
	 * Scratch copy taken before a rotation or reflection, because those moves read source cells
	 * whose places in Table may already have been overwritten.
	 */
	static byte Ary[][]=new byte[ROWS][COLS];
	
	// Fills the table with 0..255 along anti-diagonals
	private static void InitTable()
	{
		// e and j are the row and column being written, and startRow and startCol are the first
		// cell of the current diagonal. Bool set to 1 means the next cell starts a new diagonal.
		int i,j,e,N,Bool,startRow,startCol;
        N=0;
        e=0;
        j=0;
        startRow=0;
        startCol=0;
        Bool = 1;
        for (i = 0; i < ROWS*COLS;)
		{
			// Values above 127 are stored as negative bytes, so 200 becomes -56; readers mask with
			// 0xff to get them back.
			Table[e][j] = (byte) (N & 0xff);
			i++;
			if (Bool==1)
			{
				startCol++;
				// Once the start reaches the last column, later diagonals start down that column
				// instead, at (1,15), (2,15) and so on.
				if (startCol == COLS) { startCol--; startRow++; }
				e = startRow;
				j = startCol;
				Bool = 0;
			}
			else
			{
				e++; j--;
				// A diagonal ends when it hits the left edge or the bottom row. Trace: 0 goes to
				// (0,0), 1 to (0,1), 2 to (1,0), 3 to (0,2), 4 to (1,1), 5 to (2,0). The last
				// value, 255, lands at (15,15), and the loop stops before the stepped-past
				// position is written.
				if (j == 0 || e == ROWS - 1) { Bool = 1; }
			}
			N++;
		}
	}
	

	/**
	 * Mirrors each row left to right, so column j trades with column 15-j. The loop stops at
	 * COLS/2, so each pair is swapped only once.
	 */
	private static void Change1()
    {
        int i, j, k;
        for (i = 0; i < ROWS; i++)
            for ( j = 0; j < COLS/2; j++)
                {
                    k = Table[i][j];
                    Table[i][j] = Table[i][COLS - j - 1];
                    Table[i][COLS - j - 1] = (byte) k;
                }
    }
	/**
	 * Mirrors top to bottom, swapping row i with row 15-i, again stopping halfway so no pair is
	 * swapped back.
	 */
	private static void Change2()
    {
        int i, j, k;
        for (j = 0; j < COLS; j++)
            for ( i = 0; i < ROWS/2; i++)
            {
                k = Table[i][j];
                Table[i][j] = Table[ROWS - i - 1][j];
                Table[ROWS - i - 1][j] = (byte) k;
            }
    }
	/**
	 * Rotates the grid a quarter turn clockwise. Row i of the copy becomes column 15-i read
	 * downward, so Table[l][15-i] takes Ary[i][l], and the old top-left cell ends at the
	 * top-right.
	 */
	private static void Change3()
    {
        int i, j, k;
        for (i = 0; i < ROWS; i++)
            for (j = 0; j < COLS; j++)
                Ary[i][j] = Table[i][j];
        j = COLS - 1;
        for (i = 0; i < ROWS; i++)
        {
            k = 0;
            for (int l = 0; l < COLS; l++)
            {
                Table[k][j] = Ary[i][l];
                k++;
            }
            j--;
        }

    }
	/**
	 * Rotates a quarter turn counter-clockwise. Ary[i][j] goes to Table[15-j][i], so the old
	 * top-left cell ends at the bottom-left.
	 */
	private static void Change4()
    {
        int i, j, k, l;
        for (i = 0; i < ROWS; i++)
            for (j = 0; j < COLS; j++)
                Ary[i][j] = Table[i][j];
        k = 0;
        l = 0;
        for (i = 0; i < ROWS; i++)
        {
            l = ROWS;
            for (j = 0; j < COLS; j++)
            {
				l--;
                Table[l][k] = Ary[i][j];
            }
            k++;
        }
    }
	/**
	 * Transposes in place. j starts at k, which is i+1, so only cells above the main diagonal are
	 * visited, each pair is swapped once, and the diagonal stays put.
	 */
	private static void Change5()
    {
        int i, j, k;
        k = 1;
        for (i = 0; i < ROWS; i++)
        {
            for (j = k; j < COLS; j++)
            {
                byte Char;
                Char = Table[i][j];
                Table[i][j] = Table[j][i];
                Table[j][i] = Char;
            }
            k++;
        }
    }
	/**
	 * Reflects across the anti-diagonal. Ary[i][l] goes to Table[15-l][15-i], so the top-left cell
	 * moves to the bottom-right while cells on the anti-diagonal stay fixed.
	 */
	private static void Change6()
    {
        int i, j, k;
        for (i = 0; i < ROWS; i++)
            for (j = 0; j < COLS; j++)
                Ary[i][j] = Table[i][j];
        j = COLS - 1;
        k = 0;
        for (i = 0; i < ROWS; i++)
        {
            k = ROWS;
            for (int l = 0; l < COLS; l++)
            {
				k--;
                Table[k][j] = Ary[i][l];
            }
            j--;
        }
    }
	/**
	 * Swaps the four 8 by 8 quadrants crosswise, top-left with bottom-right and bottom-left with
	 * top-right, with each cell keeping its place inside its block. Applying it twice restores the
	 * grid.
	 */
	private static void Change7()
    {
        int i, j, k;
        for (i = 0; i < ROWS/2; i++)
			for (j = 0; j < COLS/2; j++)
			{
			    k = Table[i][j];
			    Table[i][j] = Table[i + ROWS / 2][j + COLS / 2];
			    Table[i + ROWS / 2][j + COLS / 2] = (byte) k;
			    k = Table[i + ROWS / 2][j];
			    Table[i + ROWS / 2][j] = Table[i][j + COLS / 2];
			    Table[i][j + COLS / 2] = (byte) k;
			}
    }
	/**
	 * Swaps even rows in pairs: 0 with 14, 2 with 12, 4 with 10 and 6 with 8. Odd rows are
	 * untouched, and i only counts the four pairs.
	 */
	public static void Change8()
	{
	  int i,j,k;
	  k=0;
	  j=14;
	  for(i=0;i<4;i++)
	  {
	    for (int l = 0; l < 16; l++)
	    {
	      int t=Table[k][l];
	      Table[k][l]=Table[j][l];
	      Table[j][l]=(byte) t;
	    }
	    k=k+2; j=j-2;
	  }
	}
	/**
	 * Same scheme on odd rows: 1 with 15, 3 with 13, 5 with 11 and 7 with 9. Even rows are
	 * untouched.
	 */
	public static void Change9()
	{
	  int i,j,k;
	  k=1;
	  j=15;
	  for(i=0;i<4;i++)
	  {
	    for (int l = 0; l < 16; l++)
	    {
	      int t=Table[k][l];
	      Table[k][l]=Table[j][l];
	      Table[j][l]=(byte) t;
	    }
	    k=k+2; j=j-2;
	  }

	}

	/**
	 * InitTable resets every cell first, so the result depends only on id%10 and never on earlier
	 * calls.
	 */
	public static void TableCreat(int id)
	{
		int k=id%10;
		InitTable();
		Change7();
		// Java keeps the sign of the dividend. A negative id with a nonzero last digit gives k
		// between -9 and -1, matches no case, and leaves just InitTable followed by Change7.
		switch (k)
		{
			// For id 0, the grid after the quadrant swap is turned clockwise, its even rows are
			// swapped in pairs, and the result is transposed.
			case 0: Change3();   Change8();   Change5();  break;
			case 1: Change4();   Change2();   Change8();  break;
			case 2: Change8();   Change1();   Change7();  break;
			case 3: Change9();   Change1();   Change7();  break;
			case 4: Change1();   Change6();   Change8();  break;
			case 5: Change2();   Change4();   Change9();  break;
			case 6: Change3();   Change9();   Change5();  break;
			case 7: Change9();   Change7();   Change8();  break;
			case 8: Change3();   Change8();   Change4();  break;
			case 9: Change4();   Change6();   Change3();  break;
		}
	}
	/**
	 * The result depends only on the last decimal digit of each argument, so ids 7 and 37 give the
	 * same bytes, and at most 100 distinct arrays exist. Every case fills all 24 slots, since k
	 * runs 0..3 and e runs 0..5 over index k*6+e.
	 */
	public static byte[] GetUserByteInfo(int id,int listid){
        byte[] infoArray=new byte[24];
        int listedIndex = listid % 10;
        int IDIndex = id % 10;
        // The remainders above are computed before this check, but a negative argument returns
        // null before either is used, so both indexes below are always 0..9.
        if(id<0||listid<0)return null;
		// Must come before the reads, since Table holds whatever the last build left in it.
		TableCreat(IDIndex);
        int r = 0, s = 0, e = 0, k = 0;
                // Even listed indexes read rows: four runs of six cells along row r starting at
                // column s. Odd ones read columns: six cells down column s starting at row r.
                // Every start keeps s+5 or r+5 at most 15.
                switch (listedIndex) {
                    case 0:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 2;
                                    r = 0;
                                    break;
                                case 1:
                                    s = 8;
                                    r = 1;
                                    break;
                                case 2:
                                    s = 8;
                                    r = 10;
                                    break;
                                case 3:
                                    s = 2;
                                    r = 9;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r][s + e];
                        }

                        break;
                    case 1:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 1;
                                    r = 0;
                                    break;
                                case 1:
                                    s = 9;
                                    r = 2;
                                    break;
                                case 2:
                                    s = 10;
                                    r = 8;
                                    break;
                                case 3:
                                    s = 2;
                                    r = 10;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r + e][s];
                        }
                        break;
                    case 2:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 0;
                                    r = 3;
                                    break;
                                case 1:
                                    s = 10;
                                    r = 5;
                                    break;
                                case 2:
                                    s = 8;
                                    r = 11;
                                    break;
                                case 3:
                                    s = 1;
                                    r = 14;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r][s + e];
                        }
                        break;
                    case 3:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 5;
                                    r = 2;
                                    break;
                                case 1:
                                    s = 8;
                                    r = 1;
                                    break;
                                case 2:
                                    s = 14;
                                    r = 9;
                                    break;
                                case 3:
                                    s = 7;
                                    r = 10;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r + e][s];
                        }
                        break;
                    case 4:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 2;
                                    r = 5;
                                    break;
                                case 1:
                                    s = 9;
                                    r = 4;
                                    break;
                                case 2:
                                    s = 8;
                                    r = 12;
                                    break;
                                case 3:
                                    s = 1;
                                    r = 15;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r][s + e];
                        }
                        break;
                    case 5:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 4;
                                    r = 2;
                                    break;
                                case 1:
                                    s = 15;
                                    r = 1;
                                    break;
                                case 2:
                                    s = 12;
                                    r = 10;
                                    break;
                                case 3:
                                    s = 3;
                                    r = 8;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r + e][s];
                        }
                        break;
                    case 6:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 1;
                                    r = 7;
                                    break;
                                case 1:
                                    s = 9;
                                    r = 6;
                                    break;
                                case 2:
                                    s = 8;
                                    r = 15;
                                    break;
                                case 3:
                                    s = 2;
                                    r = 13;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r][s + e];
                        }
                        break;
                    case 7:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 3;
                                    r = 1;
                                    break;
                                case 1:
                                    s = 10;
                                    r = 2;
                                    break;
                                case 2:
                                    s = 11;
                                    r = 9;
                                    break;
                                case 3:
                                    s = 7;
                                    r = 8;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r + e][s];
                        }
                        break;
                    case 8:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 2;
                                    r = 6;
                                    break;
                                case 1:
                                    s = 10;
                                    r = 3;
                                    break;
                                case 2:
                                    s = 7;
                                    r = 14;
                                    break;
                                case 3:
                                    s = 0;
                                    r = 11;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r][s + e];
                        }
                        break;
                    case 9:
                        for (k = 0; k < 4; k++) {
                            switch (k) {
                                case 0:
                                    s = 7;
                                    r = 1;
                                    break;
                                case 1:
                                    s = 10;
                                    r = 2;
                                    break;
                                case 2:
                                    s = 8;
                                    r = 9;
                                    break;
                                case 3:
                                    s = 6;
                                    r = 8;
                                    break;
                            }
                            for (e = 0; e < 6; e++)
                                infoArray[e + k * 6] = Table[r + e][s];
                        }
                        break;
                }

                return infoArray;

    }
    /**
     * Returns an empty string rather than null on negative input, so GetUserByteInfo is only
     * reached when it will return a full array.
     */
    public static String GetUserStrInfo(int id,int listid){
        String str="";
        if(id<0||listid<0)return "";
        byte[] infoArray=GetUserByteInfo(id,listid);
        short a = 0;
        for (int t = 0; t < 24; t++) {
            // The mask turns the signed byte back to 0..255, so -1 becomes 255 and is written ff.
            a = (short) (infoArray[t] & 0xff);
            // toHexString drops leading zeros, so values up to 0x0f get a 0 prefix to keep two
            // digits each, and the result is 48 characters; byte 5 becomes 05.
            if (a <= 0x0f) {
                str = str + "0" + Integer.toHexString(a);
            } else
                str = str + Integer.toHexString(a);
        }
        // toHexString gives lowercase letters, so the whole string is upper-cased once here rather
        // than per byte.
        return str.toUpperCase();

    }
    public static void main(String[] args) {
	}
}
