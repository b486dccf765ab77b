/*
 * Splits one bitmap into a grid of equal sub-bitmaps, each tagged with its row-major position.
 */
package com.sytalor.todaybusiness.common.utils;

import android.graphics.Bitmap;

import com.sytalor.todaybusiness.bean.ImagePiece;

import java.util.ArrayList;
import java.util.List;

public class BitmapSplitter {

    /**
     * Cuts the bitmap into columns x rows equal pieces, row by row from the top left; so (1, 3)
     * gives the top, middle and bottom thirds.
     */
    public static List<ImagePiece> splitBitmap(Bitmap bitmap, int columns, int rows) {
        // Zero columns or rows makes the divisions below throw ArithmeticException.
        List<ImagePiece> pieces = new ArrayList<>(columns * rows);
        // Integer division drops the remainder: a 100 px wide bitmap in 3 columns gives 33 px
        // pieces, and the last pixel column is left out.
        int pieceWidth = bitmap.getWidth() / columns;
        int pieceHeight = bitmap.getHeight() / rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                ImagePiece piece = new ImagePiece();
                // Row-major numbering: with 3 columns, row 1 column 2 gets index 5.
                piece.index = row * columns + column;
                piece.bitmap = Bitmap.createBitmap(bitmap, column * pieceWidth, row * pieceHeight,
                        pieceWidth, pieceHeight);
                pieces.add(piece);
            }
        }
        return pieces;
    }
}
