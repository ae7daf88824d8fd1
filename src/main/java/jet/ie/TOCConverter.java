/*
 * Builds a table of contents from report pages. addPage records, for each group header section,
 * the first page on which its full group value appears, under the key "_" plus that value. getTOC
 * then walks the last level of leaf groups up their parent chains into a Tree of {title, page}
 * string pairs, and converts that tree into a TOCNode hierarchy wrapped in a DSTOC. All pages must
 * be added before getTOC, because buildTree looks up page numbers in contents.
 */
package jet.ie;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.util.Tree;

public class TOCConverter {
    /**
     * Maps a group key to the page number, as a string, of that group's first header.
     */
    Properties contents=new Properties();
    private DSLeafGroup[][] leafGroups;
    private String rootLabel;
    private String encoding;
    public TOCConverter(DSLeafGroup[][] groups, String rootLabel,String encoding) {
        this.leafGroups=groups;
        this.rootLabel=rootLabel;
        this.encoding=encoding;
    }

    public void addPage(DSPage page){
        for(int i=0;i<page.size();i++){
            JRObjectResult obj=page.getObject(i);
            int type=obj.getObjectType();
            //follow references to the referenced object
            while(type==DSTemplatible.REFERENCE){
                obj=((DSReference)obj).getRefData();
                type=obj.getObjectType();
            }

            // Only types with bit 0x200 set are treated as sections, and among those only group
            // header panels are recorded.
            if((type&0x200)==512){
                DSSection section=(DSSection)obj;
                if(obj.getObjectType()==DSTemplatible.GROUP_HEADER_PANEL){
                    if(section.fullGroupValue==null)continue;
                    String key = "_" + section.fullGroupValue.toString();
                    // An existing key is kept, so the earliest page added wins for a repeated
                    // group value.
                    if(contents.containsKey(key))continue;
                    contents.put(key,String.valueOf(page.getPageNum()));
                }
            }
        }
    }

    public DSTOC getTOC(){
        Tree old = buildTree();
        TOCNode node = createTocNode(old);
        DSTOC dsToc = new DSTOC();
        dsToc.setTOCNode(node);
        return dsToc;
    }

    /**
     * The root node always points at page 1 and shows element 0 of its pair; its children are
     * converted recursively through appendTocNode.
     */
    private TOCNode createTocNode(Tree tree) {
        if (tree != null) {
            TOCNode tocNode = new TOCNode();
            tocNode.setPage(1);
            tocNode.setNodeDisplayValue(((String[])tree.getObject())[0]);
            tocNode.setXY(0, 0);
            Vector nodes = tree.getChildren();

            if (nodes != null && nodes.size() > 0) {
                for (int i = 0; i < nodes.size(); i++) {
                    Tree cur = (Tree) nodes.elementAt(i);
                    appendTocNode(cur, tocNode);
                }
            }
            return tocNode;
        }
        return null;
     }

     private void appendTocNode(Tree treeNode, TOCNode parentNode) {
        Tree cur = treeNode;

        if (cur != null) {
            String[] temp=(String[])cur.getObject();

            TOCNode tocNode = new TOCNode();
            // A child's page string is parsed as an int; null gives page 1, and text that is not a
            // number throws NumberFormatException.
            tocNode.setPage(temp[1] == null ? 1 :Integer.parseInt(temp[1]));
            tocNode.setNodeDisplayValue(temp[0]);
            tocNode.setXY(0, 0);

            parentNode.add(tocNode);
            Vector nodes = cur.getChildren();

            if (nodes != null && nodes.size() > 0) {
                for (int i = 0; i < nodes.size(); i++) {
                    cur = (Tree) nodes.elementAt(i);
                    appendTocNode(cur, tocNode);
                }
            }
        }
     }

    /**
     * For example, leaf B under A under top group R with no nodes built: the first pass makes key
     * "_A_B"; the second pass creates A's node with page contents["_A"] and adds B with
     * contents["_A_B"], then creates R's node and adds A. A later leaf C under A gets key
     * keys[A]+"_C" = "_A_C" and is just linked to A.
     */
    private Tree buildTree(){
        Hashtable nodes=new Hashtable();
        java.util.Hashtable keys = new java.util.Hashtable();
        Tree tree = null;
        Tree node = null;
        Tree parNode = null;
        // Only the last level is walked; higher groups are reached through getParent. An empty
        // last level leaves the tree null.
        int leafIdx=leafGroups.length -1;
        for(int i=0;i<leafGroups[leafIdx].length;i++){
            DSLeafGroup ori = leafGroups[leafIdx][i];
            DSLeafGroup cur = ori;
            String key = "";
            boolean isNewNode = false;
            DSLeafGroup parent;
            // First pass: builds the key from the leaf up to the first ancestor that already has a
            // node, then prefixes that node's stored key.
            while((parent=cur.getParent())!=null){
                key = "_"+cur.getGroupName()+key;
                parNode = (Tree)nodes.get(parent);
                if(parNode!=null){
                    key = (String)keys.get(parNode)+key;
                    break ;
                }
                cur = parent;
            }
            cur = ori;
            // Second pass: creates missing ancestor nodes upward and links each child, stopping as
            // soon as it finds an existing parent.
            while((parent=cur.getParent())!=null){
                parNode = (Tree) nodes.get(parent);
                if(parNode == null){
                    parNode = new Tree();
                    // The parent's page is found under the key with the current group's segment
                    // removed, so "_A_B" becomes "_A".
                    String parentUrl=(String)contents.get(key.substring(0,key.lastIndexOf("_"+cur.getGroupName())));
                    String[] partemp={formatGroupTitle(parent),parentUrl};
                    parNode.setObject(partemp);
                    nodes.put(parent,parNode);

                    String urlValue=(String)contents.get(key);
                    // A group never seen on any page falls back to page "1".
                    if(urlValue==null)urlValue = "1";
                    String[] temp={formatGroupTitle(cur),urlValue};

                    node=(Tree) nodes.get(cur);
                    if(node==null)
                        node=new Tree(temp);

                    parNode.add(node);
                    key = key.substring(0,key.lastIndexOf("_"+cur.getGroupName()));
                    // Storing each new node's key lets later leaves under the same parent rebuild
                    // their full key without walking to the top.
                    keys.put(parNode,key);
                    node = parNode;
                    cur = parent;
                    isNewNode = true;
                }else{
                    String urlValue=(String)contents.get(key);
                    if(urlValue==null)urlValue = "1";
                    String[] temp={formatGroupTitle(cur),urlValue};

                    node=(Tree) nodes.get(cur);
                    if(node==null)
                        node=new Tree(temp);

                    parNode.add(node);
                    isNewNode = false;
                    break ;
                }
            }
            // isNewNode stays true only when the climb reached a group with no parent, so tree
            // ends as the top node of the last fully new chain.
            if(isNewNode) {
                tree = parNode;
            }
        }
        if(tree!=null)
            ((String[])tree.getObject())[1] = rootLabel;
        return tree;
    }

    /**
     * Each % in the group mask not preceded by a backslash becomes the encoded group name, and \%
     * becomes a literal %; for example, "Region: %" with name East gives "Region: East". If
     * getting the name fails, NULL is used in its place. With an empty mask the name is used
     * alone, or prefixed by the group-by text and ": " when that is set.
     */
    private String formatGroupTitle(DSLeafGroup node){
        String value=node.getGroupModel().getGroupMask();
        if(value==null)value="";
        StringBuffer result=new StringBuffer(value.length());

        if(value.length()>0){
            for(int idx=value.indexOf("%");idx>-1;idx=value.indexOf("%")){
                try{
                    if(idx>0 && value.charAt(idx-1)=='\\')
                        result=result.append(value.substring(0,idx-1)+ '%');
                    else
                        result=result.append(value.substring(0,idx)+node.getEncodedGroupName(encoding));
                }catch(Exception e){
                    if(idx>0 && value.charAt(idx-1)=='\\')
                        result=result.append(value.substring(0,idx-1)+ '%');
                    else
                        result=result.append(value.substring(0,idx)+"NULL");
                }
                // Consumes the mask through the %, so the loop finds the next one; whatever text
                // remains is appended after the loop.
                value=value.substring(idx+1);
            }
            result.append(value);
            value=result.toString();
        }else{
            try{
                if(node.getGroupBy()==null)
                    value=node.getEncodedGroupName(encoding);
                else
                    value=node.getGroupBy()+ ": " + node.getEncodedGroupName(encoding);
            }catch(Exception e){
                value="NULL";
            }
        }
        return value;
    }


}
