/*
 * Module loader at load level 2 that, when sequences are enabled in the configuration, creates
 * every configured sequence through one shared JDBCAgent at start; destroy does nothing.
 */
package com.garvalor.hap.app;

import com.garvalor.hap.config.SequenceConfig;
import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.loader.ModuleLoader;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.JDBCAgent;
import com.garvalor.hap.util.Sequence;

import java.io.File;
import java.util.List;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class ModuleSequenceLoader implements ModuleLoader {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(ModuleSequenceLoader.class);
	
	@Override
	public void destroy(ServletContext sc) {
		
	}

	@Override
	public int getLoadLv() {
		return 2;
	}

	@Override
	public String getModuleName() {
		return "Sequence";
	}

	@Override
	public void start(ServletContext sc, HapConfig config, File haphome) {
        if (config.isUseSequence()) {
            LOGGER.info("Sequence Loading...");
            // Reading the list loads sequenceConfig.xml on first use if it has not been loaded
            // yet.
            List<SequenceConfig> sequenceList = SequenceConfig.getSeqcfgList();
            JDBCAgent dba = new JDBCAgent(true);
            try {
                for (int i = 0; i < sequenceList.size(); i++) {
                    SequenceConfig seqc = sequenceList.get(i);
                    Sequence.create(dba, seqc);
                }
            } catch (Exception e) {
                LOGGER.error("", e);
            } finally {
                dba.close();
            }
            LOGGER.info("Sequence Loaded.");
        }
	}

}
