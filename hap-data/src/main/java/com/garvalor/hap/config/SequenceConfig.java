/*
 * Holds settings for named sequence generators read from base/sequenceConfig.xml under the Hap
 * home directory, each instance backed by its XML element. The first call to getSeqcfgList or
 * getSeqcfg runs unmarshal, which parses the file into a shared static document, registers one
 * instance per sequence element in a static list and name map, and writes the document straight
 * back. Setters change both the field and the element's attribute, and marshal saves the whole
 * document, so edits reach the file only after marshal is called.
 */
package com.garvalor.hap.config;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.DateUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;

/**
 * 
 * <b>Sequence配置单</b>
 * 
 */
public final class SequenceConfig implements Cloneable {

    private static final Logger LOGGER = HapAppLogFactory.getLogger(SequenceConfig.class);

    private String seqName;// 序号名称
    private String pattern;
    private String constant;// 序号格式中常量
    private int length;
    private String reinitmode; // 重置方式
    private long minvalue;// 最小值
    private long maxvalue;// 最大值
    private long startwith;// 起始点

    private long increment;// 步长

    private int cache;// 每次取号生成的序号数量

    private boolean cycle;// 是否循环

    private boolean order;// 是否保证全局顺序

    private Date initdate;// 序号随日期重置日期类型

    /**
     * Backing XML node; every setter except setSeqName mirrors its value into an attribute of this
     * element, which is how changes reach the document that marshal writes.
     */
    private Element ele;// XML节点对象

    /**
     * Parsed configuration document; null means not loaded yet, which the static lookups use as
     * the trigger to call unmarshal.
     */
    private static Document DOC;

    private static File SEQCFGFILE;

    /**
     * The list keeps every registered instance in file order, while the map keeps one per name, so
     * a duplicate name leaves both in the list but only the later one in the map.
     */
    private static List<SequenceConfig> seqcfgList = new ArrayList<SequenceConfig>();
    private static Map<String, SequenceConfig> seqcfgMap = new HashMap<String, SequenceConfig>();

    /**
     * 构造函数
     * 
     * @param ele 对应关联的配置文件节点
     */
    private SequenceConfig(Element ele) {
        this.seqName = ele.getAttributeValue("seqName"); //$NON-NLS-1$
        this.pattern = ele.getAttributeValue("pattern"); //$NON-NLS-1$
        // Missing string attributes fall back to defaults: pattern SS, an empty constant and
        // reinitmode none.
        if (this.pattern == null) {
            this.pattern = "SS"; //$NON-NLS-1$
        }
        this.constant = ele.getAttributeValue("constant"); //$NON-NLS-1$
        if (this.constant == null) {
            this.constant = ""; //$NON-NLS-1$
        }
        try {
            // Integer.parseInt and Long.parseLong throw NumberFormatException for a missing (null)
            // or non-numeric attribute, so each numeric field takes its default: length 0,
            // minvalue 1, maxvalue Long.MAX_VALUE, startwith 1, increment 1, cache 10.
            this.length = Integer.parseInt(ele.getAttributeValue("length")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.length = 0;
        }
        this.reinitmode = ele.getAttributeValue("reinitmode"); //$NON-NLS-1$
        if (this.reinitmode == null) {
            this.reinitmode = "none"; //$NON-NLS-1$
        }
        try {
            this.minvalue = Long.parseLong(ele.getAttributeValue("minvalue")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.minvalue = 1L;
        }
        try {
            this.maxvalue = Long.parseLong(ele.getAttributeValue("maxvalue")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.maxvalue = Long.MAX_VALUE;
        }
        try {
            this.startwith = Long.parseLong(ele.getAttributeValue("startwith")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.startwith = 1L;
        }
        try {
            this.increment = Long.parseLong(ele.getAttributeValue("increment")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.increment = 1L;
        }
        try {
            this.cache = Integer.parseInt(ele.getAttributeValue("cache")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.cache = 10;
        }
        try {
            // Boolean.valueOf does not throw, so a missing or non-true value gives false here;
            // only a case-insensitive "true" gives true.
            this.cycle = Boolean.valueOf(ele.getAttributeValue("cycle")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.cycle = true;
        }
        try {
            this.order = Boolean.valueOf(ele.getAttributeValue("order")); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            this.order = true;
        }
        try {
            // If date parsing throws, the exception is swallowed and initdate stays null.
            this.initdate = DateUtils.parse(ele.getAttributeValue("initdate")); //$NON-NLS-1$
        } catch (Exception e) {

        }
        this.ele = ele;
    }

    /**
     * 获取当前序号生成缓存数量
     * 
     * @return int
     */
    public int getCache() {
        return cache;
    }

    /**
     * 设置当前序号生成缓存数量
     * 
     * @param cache
     */
    public void setCache(int cache) {
        this.cache = cache;
        // The attribute is written as the decimal string of the value, e.g. cache 20 becomes
        // cache="20"; it is saved to disk only when marshal runs.
        ele.setAttribute("cache", String.valueOf(cache)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号格式中的常量
     * 
     * @return String
     */
    public String getConstant() {
        return constant;
    }

    /**
     * 设置当前序号格式中的常量
     * 
     * @param constant
     */
    public void setConstant(String constant) {
        this.constant = constant;
        ele.setAttribute("constant", constant); //$NON-NLS-1$
    }

    /**
     * 获取当前序号的长度
     * 
     * @return int
     */
    public int getLength() {
        return length;
    }

    /**
     * 设置当前序号的长度
     * 
     * @param length
     */
    public void setLength(int length) {
        this.length = length;
        ele.setAttribute("length", String.valueOf(length)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号的生成格式
     * 
     * @return String
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * 设置当前序号的生成格式
     * 
     * @param pattern
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
        ele.setAttribute("pattern", pattern); //$NON-NLS-1$
    }

    /**
     * 获取当前序号的重置方式
     * 
     * @return String
     */
    public String getReinitmode() {
        return reinitmode;
    }

    /**
     * 设置当前序号的重置方式
     * 
     * @param reinitmode
     */
    public void setReinitmode(String reinitmode) {
        this.reinitmode = reinitmode;
        ele.setAttribute("reinitmode", reinitmode); //$NON-NLS-1$
    }

    public String getSeqName() {
        return seqName;
    }

    public void setSeqName(String seqName) {
        // Unlike the other setters, this changes only the field; the element's seqName attribute
        // and the name map keep the old name.
        this.seqName = seqName;
    }

    /**
     * 获取当前序号的最小值
     * 
     * @return long
     */
    public long getMinvalue() {
        return minvalue;
    }

    /**
     * 设置当前序号的最小值
     * 
     * @param minvalue
     */
    public void setMinvalue(long minvalue) {
        this.minvalue = minvalue;
        ele.setAttribute("minvalue", String.valueOf(minvalue)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号的最大值
     * 
     * @return long
     */
    public long getMaxvalue() {
        return maxvalue;
    }

    /**
     * 设置当前序号的最大值
     * 
     * @param maxvalue
     */
    public void setMaxvalue(long maxvalue) {
        this.maxvalue = maxvalue;
        ele.setAttribute("maxvalue", String.valueOf(maxvalue)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号的生成起始点
     * 
     * @return long
     */
    public long getStartwith() {
        return startwith;
    }

    /**
     * 设置当前序号的生成起始点
     * 
     * @param startwith
     */
    public void setStartwith(long startwith) {
        this.startwith = startwith;
        ele.setAttribute("startwith", String.valueOf(startwith)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号的生成步长
     *   
     * @return long
     */
    public long getIncrement() {
        return increment;
    }

    /**
     * 设置当前序号的生成步长
     * 
     * @param increment
     */
    public void setIncrement(long increment) {
        this.increment = increment;
        ele.setAttribute("increment", String.valueOf(increment)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号是否循环
     * 
     * @return boolean
     */
    public boolean isCycle() {
        return cycle;
    }

    /**
     * 设置当前序号是否循环
     * 
     * @param cycle
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
        ele.setAttribute("cycle", String.valueOf(cycle)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号是否全局有序
     * 
     * @return boolean
     */
    public boolean isOrder() {
        return order;
    }

    /**
     * 设置当前序号是否全局有序
     * 
     * @param order
     */
    public void setOrder(boolean order) {
        this.order = order;
        ele.setAttribute("order", String.valueOf(order)); //$NON-NLS-1$
    }

    /**
     * 获取当前序号随日期变化重置
     * 
     * @return Date
     */
    public Date getInitdate() {
        return initdate;
    }

    /**
     * 设置当前序号随日期变化重置
     * 
     * @param initdate
     */
    public void setInitdate(Date initdate) {
        this.initdate = initdate;
        // Stores the date as text from DateUtils.format, the counterpart of the DateUtils.parse
        // used when reading.
        ele.setAttribute("initdate", DateUtils.format(initdate)); //$NON-NLS-1$
    }

    /**
     * 将当前Sequence配置类加入到系统中
     * 
     * @param seq
     */
    public static void addSeqcfg(SequenceConfig seq) {
        // Adding does not touch the XML document, so an instance added here is written by marshal
        // only if its element is already part of DOC.
        seqcfgList.add(seq);
        seqcfgMap.put(seq.getSeqName(), seq);
    }

    /**
     * 获取系统配置的所有Sequence配置类列表
     * 
     * @return List<SequenceConfig>
     */
    public static List<SequenceConfig> getSeqcfgList() {
        // The first caller triggers unmarshal; if reading or parsing the file fails, DOC stays
        // null and later calls try again.
        if (DOC == null) {
            unmarshal();
        }
        return seqcfgList;
    }

    /**
     * 根据生成器名称获取序号生成配置类实例
     * 
     * @param seqname
     * @return SequenceConfig
     */
    public static SequenceConfig getSeqcfg(String seqname) {
        if (DOC == null) {
            unmarshal();
        }

        // Example: asking for an unconfigured name X logs a warning and returns a new instance
        // with seqName X and all constructor defaults (cache 10, startwith 1). It is not
        // registered or attached to DOC, so each call builds a fresh one and its setters never
        // reach the file.
        SequenceConfig sc = seqcfgMap.get(seqname);
        if (sc == null) {
            LOGGER.warn("Sequence '" + seqname + "' is not configured in sequenceConfig.xml, default used."); //$NON-NLS-1$ //$NON-NLS-2$
            Element ele = new Element("sequence"); //$NON-NLS-1$
            ele.setAttribute("seqName", seqname); //$NON-NLS-1$
            sc = new SequenceConfig(ele);
        }

        return sc;
    }

    /**
     * 从系统配置文件中读取Sequence配置
     * 
     * @return List<SequenceConfig>
     */
    @SuppressWarnings("unchecked")
    public static List<SequenceConfig> unmarshal() {
        File seqcfgFile = new File(AppContext.getHapHome(), "base/sequenceConfig.xml"); //$NON-NLS-1$
        SAXBuilder builder = new SAXBuilder();

        Reader reader = null;
        try {
            reader = new FileReader(seqcfgFile);
            // DOC is assigned before the elements are read, so if building instances fails
            // afterwards DOC stays set and the lazy getters will not retry.
            DOC = builder.build(reader);
            List<Element> seqeleList = DOC.getRootElement().getChildren("sequence"); //$NON-NLS-1$
            for (int i = 0; i < seqeleList.size(); i++) {
                Element ele = seqeleList.get(i);
                // Instances are appended to the shared list, so calling unmarshal again adds a
                // second copy of every sequence to the list while the map just replaces entries by
                // name.
                SequenceConfig seq = new SequenceConfig(ele);
                addSeqcfg(seq);
            }
            SEQCFGFILE = seqcfgFile;
            // The file is rewritten from the parsed document right after a successful read.
            marshal();
            // On success the live static list is returned rather than a copy, so caller changes
            // alter the shared registry; on failure a new empty list is returned even if some
            // instances were already registered.
            return seqcfgList;
        } catch (Exception e) {
            LOGGER.error("Failed to unmarshal sequence config file:{}", seqcfgFile.getAbsolutePath(), e); //$NON-NLS-1$
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return new ArrayList<SequenceConfig>();
    }

    /**
     * 将当前Sequence配置经改变重新保存到配置XML文件
     */
    public static synchronized void marshal() {
        // Does nothing before a document has been loaded; synchronized so concurrent marshal calls
        // write the file one at a time.
        if (DOC != null) {
            Format format = Format.getPrettyFormat();
            format.setEncoding("GBK"); //$NON-NLS-1$
            XMLOutputter outp = new XMLOutputter();

            Writer writer = null;
            try {
                // Opens the file with append false, so the whole file is replaced by the
                // document's current contents.
                writer = new FileWriter(SEQCFGFILE, false);
                outp.output(DOC, writer);
                writer.flush();
            } catch (IOException e) {
                LOGGER.error("Failed to marshal sequence config file:" //$NON-NLS-1$
                        + SEQCFGFILE.getAbsolutePath(), e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 克隆当前配置对象
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        try {
            // Shallow copy through Object.clone: the copy shares the same XML element, so a setter
            // on the clone also changes the original's attribute in the document.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            LOGGER.error("", e); //$NON-NLS-1$
            return null;
        }
    }
}
