/*
 * Holds data exposed through LcReader: a set of server machine addresses, an organisation count,
 * and a function tree with a map of its nodes keyed by action. It also holds flags that say which
 * of these to check. Subclasses fill the protected fields. getFuncPath turns an action into the
 * comma-joined names of its ancestors and caches the result until resetPathCache is called.
 */
package com.garvalor.hap.context.loader.business;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 说明部分：证书信息
 */
public class AbstractLcData implements LcReader{
	//服务器机器号
	protected Set<String> serverMacAdds;
	protected LcFuncReader funcTree;
	protected Map<String,LcFuncReader> funcMap;
	private Map<String,String> pathCache=new HashMap<String,String>(); 
	//组织数量
	protected Integer orgSize = 0;
	//是否检查机器码
	protected boolean isCheckMacAdds = true;
	//是否检查组织数
	protected boolean isCheckOrgsize = true;
	//是否检查功能机构
	protected boolean isCheckFunc = true;
	//是否已加载证书
	protected boolean isSetup = false;

	public boolean isCheckMacAdds() {
		return isCheckMacAdds;
	}

	public boolean isCheckOrgsize() {
		return isCheckOrgsize;
	}

	public boolean isCheckFunc() {
		return isCheckFunc;
	}

	public Integer getOrgSize() {
		return orgSize;
	}

	@Override
	public LcFuncReader getFuncTree() {
		return funcTree;
	}

	@Override
	public String getMacAdds(){
		// Addresses are joined with commas in set iteration order; for example {a, b} gives "a,b",
		// and a null set gives "".
		StringBuffer s=new StringBuffer();
		if(serverMacAdds == null) return "";
		for(String v:serverMacAdds){
			s.append(s.length()==0?"":",").append(v);
		}
		return s.toString();
	}
	
	public boolean isSetup() {
		return isSetup;
	}
	/**
	 *加载路径,如:根节点,子节点 
	 */
	public String getFuncPath(String action) {
		// An action that is absent from the map yields "" and is never cached.
		LcFuncReader func = funcMap.get(action);
		if(func == null ) return "";
		if(pathCache.containsKey(action)) return pathCache.get(action);
		// Each node contributes its name, or its code when the name is null. Ancestors are
		// inserted at the front, so leaf L under P under root R gives "R,P,L".
		StringBuffer path = new StringBuffer((func.getName() == null)? func.getCode(): func.getName());
		LcFuncReader parent = null;
		while((parent = func.getParent())!=null){
			path.insert(0, ",");
			path.insert(0, (parent.getName()==null)?parent.getCode():parent.getName());
			func = parent;
		}
		String p = path.toString();
		pathCache.put(action, p);
		return p ;
	}
	
	protected void resetPathCache(){
		pathCache.clear();
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer("\n---license---\n");
		sb.append("isCheckMacAdds:").append(this.isCheckMacAdds);
		if(this.isCheckMacAdds){
			// Unlike getMacAdds, addresses here are appended with no separator between them.
			sb.append(".mac:[");
			if(serverMacAdds!=null) for(String mac:serverMacAdds){
				sb.append(mac);
			}
			sb.append("]");
		}
		sb.append("\n");
		sb.append("isCheckOrgsize:").append(this.isCheckOrgsize);
		if(this.isCheckOrgsize){
			sb.append(",size:[").append(orgSize).append("]");
		}
		sb.append("\n");
		sb.append("isCheckFunc:").append(this.isCheckFunc);
		if(this.isCheckFunc){
			sb.append(",[").append(funcTree.toString()).append("]");
		}
		
		sb.append("\n------------");
		return sb.toString();
	}
}
