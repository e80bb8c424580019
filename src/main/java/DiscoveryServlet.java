import com.obravex.abac.credential.DiscoveryService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

  /** 
   * Basic discovery service serving a local authoritative list of
   * discovery information.
   */
public class DiscoveryServlet extends HttpServlet {
  /** The discovery service answering the requests. */
  public DiscoveryService service = null;
  /** The name of the file containing the XML Document with discovery info */
  public String fileName = new String();
  /** 
   * Loads the policy.
   * @param config - the configuration storage associated with this servlet.
   * PolicyFile is the name of the file with the discovery records in XML.
   */
  public void init(ServletConfig config) throws ServletException {
    fileName = config.getInitParameter("PolicyFile");
    service = new DiscoveryService(fileName);
  }
  
  /** 
   * Allows retrieval of credentials based on issuer, defined attribute or subject.
   */
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {  
    String issuer = req.getParameter("Issuer");
    String defines = req.getParameter("Defines");
    String subject  = req.getParameter("Subject");

    PrintWriter out = resp.getWriter();
    
    String[] results = new String[0];
    
    if(issuer != null) {
      results = service.getCredentialsIssuedBy(issuer);
    }
    if (defines != null) {
      StringTokenizer st = new StringTokenizer(defines, ".");
      
      if(st.countTokens() < 2) {
        out.close();
        return;
      }

      String entity = st.nextToken();
      String role = st.nextToken();
      
      results = service.findCredentialsDefiningRole(entity, role);
    }
    if (subject != null) {
      results = service.findCredentialsBySubject(subject);
    }
    
    for (int i = 0; i < results.length; i++) {
      out.println(results[i]);
    }
    
    out.close();
  }
  
  /** 
   * Allows a new RTML credential domain to be added.
   * If no "xml" parameter is given, resets the store.
   */
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    String xml = req.getParameter("xml");
   
    PrintWriter out = resp.getWriter();
    out.println("<html><head><title>Adding RTML Credential</title>");
    out.println("<body>");

    //Removes all information from discovery store.
    if(xml == null) {
      service = new DiscoveryService(fileName);
      System.out.println("Intializing service with file " + fileName);
      out.println("Deleting credential domain . . .");
    } else {
      //Adds the information from the provided Credential Domain to the service.
      service.addCredentialDomain(xml);
      out.println("Added credential domain . . .");
    }
    out.println("</body>");
    out.println("</html>");
    out.println(escapeHtml(xml));
    
    out.close();
  } 

  /** Escapes markup characters so the text is shown literally in a page. */
  private static String escapeHtml(String text) {
    if(text == null) return "null";
    StringBuffer buff = new StringBuffer(text.length());
    for(int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch(c) {
        case '&': buff.append("&amp;"); break;
        case '<': buff.append("&lt;"); break;
        case '>': buff.append("&gt;"); break;
        case '"': buff.append("&quot;"); break;
        case '\'': buff.append("&#39;"); break;
        default: buff.append(c);
      }
    }
    return buff.toString();
  }
}
