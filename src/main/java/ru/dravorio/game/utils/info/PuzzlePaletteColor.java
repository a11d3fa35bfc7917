/*
 * Keeps a process-wide map of named color integers, loaded once from a JSON data file in the app's
 * data directory and written back on demand. getInstance builds the single instance on first call,
 * and its constructor runs load, which also fixes dataFilePath. save writes to that same path, so
 * it relies on load having run first. In the map 0 serves as the "no color" value: getColor
 * returns it for unknown keys and setColor refuses to store it.
 */
package ru.dravorio.game.utils.info;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PuzzlePaletteColor {
    /**
     * Only the Context passed on the first getInstance call is kept; contexts passed on later
     * calls are ignored.
     */
    public static PuzzlePaletteColor instance  = null;
    public final String dataFileId = "8735d11b-6cb2-47f9-88e1-88e76e88efd7" ;
    public String dataFilePath = "" ;
    public final Map<String, Integer> colors = new HashMap<>() ;
    public Context context = null ;
    public PuzzlePaletteColor(Context ctx){
        this.context = ctx ;
        load() ;
    }
    public static PuzzlePaletteColor getInstance(Context ctx) {
        if(instance == null)
            instance = new PuzzlePaletteColor(ctx) ;
        return instance ;
    }

    // Reads the stored color map (JSON object of key -> int) from the data file, if present
    public final void load(){
        try{
            dataFilePath = Utility.getDataDirPath(context) + "/" + dataFileId + ".data" ;
            if(Utility.cheakAssetorFile(context,dataFilePath)){
                String dt = Utility.readAssetText(context,dataFilePath) ;
                if(dt != null && dt.length() > 0){
                    JSONObject js = new JSONObject(dt) ;
                    Iterator<String> it = js.keys();
                    while(it.hasNext()){
                        String key = it.next();
                        // Each JSON value is cast to Integer; a value of another type throws,
                        // which ends the loop, and the entries put so far stay in the map.
                        colors.put(key,(Integer) js.get(key)) ;
                    }
                }
            }
        }
        catch (Exception e){
            Utility.debugExeption(e);
        }
    }
    public int getColor(String ckey){
        if(ckey != null && ckey.length() > 0 && colors.containsKey(ckey))
            return colors.get(ckey) ;
       return 0 ;
    }
    public void setColor(String ckey,int cvalue){
        if( cvalue!= 0 &&  ckey != null && ckey.length() > 0)
            colors.put(ckey,cvalue) ;
    }
    public void save(){
        try{
            String dt = new JSONObject(colors).toString();
            Utility.writeTextToFile(dataFilePath,dt) ;
        }
        catch (Exception e){
            Utility.debugExeption(e);
        }
    }
}
