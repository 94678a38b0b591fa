/*
 * Lets greenDAO store an android Matrix as a String column and rebuild it. The nine matrix values
 * are written as comma-separated floats and parsed back in the same order.
 */
package app.media.data;

import android.graphics.Matrix;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MatrixConverter implements PropertyConverter<Matrix, String> {
    /**
     数据库类型是 String， 对应的属性类型是 Matrix
     */

    @Override
    public String convertToDatabaseValue(Matrix entityProperty)
    {
        /**
         把 9 个矩阵值拼成以逗号分隔的字符串
         */
        float[] values = new float[9];
        entityProperty.getValues(values);
        String str = "";
        for (int x = 0; x < 9; x++)
        {
            // Each value is followed by a comma. For the identity matrix this builds
            // "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0,", and the substring below drops the last
            // comma.
            str = str + values[x] + ",";
        }
        return str.substring(0, str.length() - 1);
    }

    @Override
    public Matrix convertToEntityProperty(String databaseValue) {
        /**
         * 逗号分隔的字符串转成矩阵，共9位
         */
        float[] values = new float[9];
        String[] arr = databaseValue.split(",");
        // The loop runs over the parts that were read. Fewer than nine parts leave the rest of the
        // values at 0f. More than nine overrun the array, and a part that is not a number makes
        // parseFloat throw NumberFormatException.
        for (int y = 0; y < arr.length; y++)
        {
            values[y] = Float.parseFloat(arr[y]);
        }
        Matrix t = new Matrix();
        t.setValues(values);
        return t;
    }
}
